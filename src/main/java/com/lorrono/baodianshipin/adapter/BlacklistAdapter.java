/*
 * List adapter for blocked users. setInfos swaps in a new list and redraws. getView binds each
 * row's name, an avatar loaded through BitmapUtils with RoundBitmapCallback, and a remove button
 * handled by ItemClickListener for that row's user. Row views are recycled through a ViewHolder
 * kept as each view's tag.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class BlacklistAdapter extends BaseAdapter
{
    /**
     * Starts empty so getCount is 0 before setInfos. setInfos may store null, and getCount also
     * maps that to 0.
     */
    ArrayList<UserInfo> users = new ArrayList<>();
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;

    public BlacklistAdapter()
    {
        inflater = LayoutInflater.from(ApplicationContext.mContext);
        bitmapUtils = CommonUtils.getBitmapUtils();
    }

    @Override
    public int getCount()
    {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // With a null parent, the root layout params declared in item_blacklist are not
            // applied to the inflated row.
            convertView = inflater.inflate(R.layout.item_blacklist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled view already carries its holder, so findViewById runs only once per
            // inflated row.
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfo user = users.get(position);
        holder.userName.setText(user.getUserName());
        bitmapUtils.display(holder.avatar, user.getUserImage(), new RoundBitmapCallback(this));
        // A new listener is attached on every bind, so a recycled row never acts on the user it
        // showed before.
        holder.removeButton.setOnClickListener(new ItemClickListener(this, user));

        return convertView;
    }

    public void setInfos(ArrayList<UserInfo> infos)
    {
        // The caller's list is kept by reference, so later changes the caller makes appear on the
        // next redraw.
        users = infos;
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views of one row so that rebinding a recycled row skips the lookups.
     */
    class ViewHolder
    {
        TextView userName;
        TextView removeButton;
        ImageView avatar;
        public ViewHolder(View view)
        {
            userName = (TextView) view.findViewById(R.id.user_name);
            removeButton = (TextView) view.findViewById(R.id.remove_blacklist);
            avatar = (ImageView) view.findViewById(R.id.user_avatar);
        }
    }
}
