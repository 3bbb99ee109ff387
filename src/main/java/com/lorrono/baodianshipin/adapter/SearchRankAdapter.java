/*
 * Lays hot-search keywords out in two columns, ranked down the left column first and then the
 * right. splitData divides data into leftItems and rightItems, which getView and the two rank
 * click listeners read by row position. It must rerun whenever data changes, which the constructor
 * and setData do. Left badges use a numbered drawable when one exists; right ranks continue after
 * the last left rank on a grey badge.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrono.baodianshipin.MainFragmentActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.SearchFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchRankAdapter extends BaseAdapter {
    class ViewHolder {
        TextView leftIconView;
        TextView leftTextView;
        TextView rightIconView;
        TextView rightTextView;
        View line1;
        View line2;

        public ViewHolder(View root) {
            super();

            this.leftIconView = (TextView) root.findViewById(R.id.left_icon);
            this.leftTextView = (TextView) root.findViewById(R.id.left_tv);
            this.rightIconView = (TextView) root.findViewById(R.id.right_icon);
            this.rightTextView = (TextView) root.findViewById(R.id.right_tv);
            this.line1 = root.findViewById(R.id.line1);
            this.line2 = root.findViewById(R.id.line2);
        }
    }

    private MainFragmentActivity activity;
    SearchFragment fragment;
    /**
     * Package-private so the rank click listeners can read the keyword for their row. Rebuilt only
     * by splitData.
     */
    List<String> leftItems;
    List<String> rightItems;
    /**
     * getCount reads this list directly while getView reads the split lists, so they agree only as
     * of the last splitData call.
     */
    private List<String> data;

    public SearchRankAdapter(List<String> objects, SearchFragment fragment,
            Activity activity) {
        super();
        this.leftItems = new ArrayList<String>();
        this.rightItems = new ArrayList<String>();
        this.data = objects;
        this.fragment = fragment;
        this.activity = (MainFragmentActivity) activity;
        this.splitData();
    }

    /**
     * Rows are half the size rounded up: 5 keywords give 3 rows, 4 give 2, and null or empty give
     * 0.
     */
    public int getCount() {
        int count;
        if (this.data == null) {
            count = 0;
        } else if (this.data.size() == 0) {
            count = 0;
        } else {
            if (this.data.size() % 2 == 0) {
                count = this.data.size() / 2;
            } else {
                count = (this.data.size() / 2) + 1;
            }
        }

        return count;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(
                    R.layout.item_search_rank, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Ranks are 1-based, so row 0 holds rank 1.
        int rank = position + 1;
        String drawableName = ":drawable/rank_background_" + String.valueOf(rank);
        int count = this.getCount();
        // Divider lines are hidden only on the first row and shown again on recycled rows.
        if (position == 0) {
            holder.line1.setVisibility(View.INVISIBLE);
            holder.line2.setVisibility(View.INVISIBLE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        }

        // The package name plus ":drawable/rank_background_N" forms a fully qualified lookup.
        // getIdentifier returns 0 when no such drawable exists, and then rank_4 is used.
        int identifier = this.activity.getResources().getIdentifier(
                this.activity.getPackageName() + drawableName, null, null);
        if (identifier != 0) {
            holder.leftIconView.setBackgroundResource(identifier);
        } else {
            holder.leftIconView.setBackgroundResource(R.drawable.rank_4);
        }

        holder.leftIconView.setText(rank + "");
        holder.leftTextView.setText("" + this.leftItems.get(position));
        holder.leftTextView.setOnClickListener(new LeftRankClickListener(this,
                position));
        // With an odd count the last row has no right item, and its right views are cleared.
        if (this.rightItems.size() > position) {
            StringBuilder rightRank;
            holder.rightIconView.setBackgroundColor(0xffd9d9d9);
            rightRank = new StringBuilder();
            // The right rank is rows + position + 1. With 5 keywords (3 rows), row 0's right item
            // is rank 4 and row 1's is rank 5, matching their places in data.
            rightRank.append(count + position + 1);
            rightRank.append("");
            holder.rightIconView.setText(rightRank.toString());
            holder.rightIconView.setTextColor(Color.WHITE);
            holder.rightTextView.setText(this.rightItems.get(position));
            holder.rightTextView.setOnClickListener(new RightRankClickListener(this,
                    position));
        } else {
            holder.rightIconView.setBackgroundColor(Color.TRANSPARENT);
            holder.rightIconView.setText("");
            holder.rightTextView.setText("");
            holder.rightTextView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Replaces the list and re-splits it; splitData also triggers the refresh.
     */
    public void setData(List<String> data) {
        this.data = data;
        this.splitData();
    }

    // The first half of the data goes to the left column, the rest to the right column.
    private void splitData() {
        int splitIndex;
        int index;
        // When data is null the old column lists are kept, but getCount reports zero so none are
        // shown.
        if (this.data == null) {

        } else {
            // An odd size puts the extra keyword on the left: 5 gives 3 left and 2 right. Both
            // branches run the same loops and differ only in splitIndex.
            if (this.data.size() % 2 != 0) {
                splitIndex = (this.data.size() / 2) + 1;
                this.leftItems.clear();
                this.rightItems.clear();
                for (index = 0; index < splitIndex; ++index) {
                    this.leftItems.add(this.data.get(index));
                }

                // splitIndex continues as the loop index, so the right column starts right after
                // the last left item.
                for (; splitIndex < this.data.size(); ++splitIndex) {
                    this.rightItems.add(this.data.get(splitIndex));
                }
            } else {
                splitIndex = this.data.size() / 2;
                this.leftItems.clear();
                this.rightItems.clear();
                for (index = 0; index < splitIndex; ++index) {
                    this.leftItems.add(this.data.get(index));
                }

                for (; splitIndex < this.data.size(); ++splitIndex) {
                    this.rightItems.add(this.data.get(splitIndex));
                }
            }
        }

        // Runs in every case, including the call from the constructor.
        this.notifyDataSetChanged();
    }
}
