/*
 * Shows recent search keywords, capped at showCount rows, each with a delete icon. Tapping the
 * text reruns that search through the fragment, and tapping the icon removes the entry and saves
 * the history. The data list is mutated in place by HistoryDeleteClickListener, so the fragment's
 * list and this adapter see the same changes.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.SearchFragment;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	SearchFragment fragment;
	List<String> data; // 具体的数据内容
    /**
     * Starts at 0, so getCount reports no rows until setShowCount supplies a limit.
     */
    private int showCount;//显示的浏览历史的个数
	private Activity activity; // 上下文

	public SearchHistoryAdapter(List<String> data, SearchFragment fragment, Activity activity) {
		super();
		this.data = data;
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Returns the smaller of size and showCount: with 8 entries and showCount 5, five rows
		// show; with 3 entries, three.
		return (data == null) ? 0 : (data.size() >= showCount ? showCount : data.size());
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// Inflated against the parent with attachToRoot false, so the row's root layout params
			// come from the list.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_recent_history, viewGroup, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.textView.setText(data.get(position));
		// Both listeners are rebuilt with the current position on every bind, so recycled rows act
		// on the entry they display.
		viewHolder.textView.setOnClickListener(new HistoryItemClickListener(this, position));
		viewHolder.bottomLine.setVisibility(View.VISIBLE);
		viewHolder.deleteIcon.setOnClickListener(new HistoryDeleteClickListener(this, position));
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView deleteIcon;
        View bottomLine;

		public ViewHolder(View root) {
			textView = (TextView) root.findViewById(R.id.search_history_tv);
			deleteIcon = (ImageView) root.findViewById(R.id.search_history_del);
			bottomLine = root.findViewById(R.id.base_bottom_line_view);
        }
    }

    /**
     * Replaces the list reference; later deletions mutate and save this new list.
     */
    public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

    public void setShowCount(int showCount) {
        this.showCount = showCount;
		notifyDataSetChanged();
    }
}
