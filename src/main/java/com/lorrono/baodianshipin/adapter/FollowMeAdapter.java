/*
 * Shows a list of users, each with a name and an avatar. BitmapUtils loads the avatar and
 * RoundAvatarLoadCallback makes it round. setInfos swaps in a new list and refreshes, and getView
 * binds one user per row through a view holder kept in the row's tag.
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

public class FollowMeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Starts empty so that getCount and getView work before setInfos is called.
	 */
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private BitmapUtils bitmapUtils;

	public FollowMeAdapter() {
		inflater = LayoutInflater.from(ApplicationContext.mContext);
		bitmapUtils = CommonUtils.getBitmapUtils();
	}

	class FollowViewHolder{
		TextView nameView;
		ImageView avatarView;
		public FollowViewHolder(View convertView) {
			nameView = (TextView) convertView.findViewById(R.id.user_name);
			avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
		}
	}

	@Override
	public int getCount() {
		// A null list passed to setInfos shows no rows.
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		FollowViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_follow_me, null);
			holder = new FollowViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (FollowViewHolder) convertView.getTag();
		}

		UserInfo user = users.get(position);
		holder.nameView.setText(user.getUserName());
		// A new callback on each bind; it is what puts the rounded bitmap into the view.
		bitmapUtils.display(holder.avatarView, user.getUserImage(), new RoundAvatarLoadCallback(this));

		return convertView;
	}

	public void setInfos(ArrayList<UserInfo> users) {
		// Keeps the given list itself, not a copy.
		this.users = users;
		notifyDataSetChanged();
	}
}
