/*
 * Shows recent search terms as plain text rows in a list, reusing recycled row views through a
 * holder kept in each view's tag. Each bind resets the row's divider, delete icon and text
 * drawables. It then attaches a HistoryItemClickListener2 holding this adapter and the row's
 * position, which the listener uses to read the term back from data and pass it to the fragment's
 * search.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.baodianshipin.MainFragmentActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.SearchFragment;

import java.util.List;

public class SearchHistoryAdapter2 extends BaseAdapter {
    List<String> data;
    MainFragmentActivity activity;
    SearchFragment fragment;

    public SearchHistoryAdapter2(List<String> data, SearchFragment fragment,  Activity act) {
        this.data = data;
        // The cast throws ClassCastException unless the host is a MainFragmentActivity; here the
        // activity is used to inflate rows.
        this.activity = (MainFragmentActivity)act;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear before setData supplies one.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_search_recent_history, null);
            convertView.setTag(new HistoryViewHolder(convertView));
        }

        HistoryViewHolder viewHolder = (HistoryViewHolder) convertView.getTag();
        // Recycled rows keep the visibility their last bind left, so the divider and delete icon
        // are reset on every call before the last-row check.
        viewHolder.bottomLine.setVisibility(View.VISIBLE);
        viewHolder.deleteIcon.setVisibility(View.GONE);

        // The last row hides its divider; INVISIBLE rather than GONE keeps its space in the
        // layout.
        if (position == getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }
        viewHolder.textView.setText(data.get(position));
        viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A fresh listener per bind captures this row's position, replacing the one a reused view
        // had for its earlier position.
        viewHolder.textView.setOnClickListener(new HistoryItemClickListener2(this, position));

        return convertView;
    }

    /**
     * Holds the given list itself rather than a copy, and notifyDataSetChanged makes every visible
     * row rebind from it.
     */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class HistoryViewHolder {
        TextView textView;
        ImageView deleteIcon;
        View bottomLine;

        public HistoryViewHolder(View itemView) {
            textView = (TextView) itemView.findViewById(R.id.search_history_tv);
            deleteIcon = (ImageView) itemView.findViewById(R.id.search_history_del);
            bottomLine = itemView.findViewById(R.id.base_bottom_line_view);
        }
    }
}
