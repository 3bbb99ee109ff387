/*
 * Backs a list of followed users, where each row shows the user's name, a round avatar loaded
 * asynchronously, and an unfollow button. Rows are recycled through a ViewHolder stored in the
 * view's tag. The infos list is shared with UnfollowTask, which removes a user after a successful
 * server call and then refreshes this adapter.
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

public class FollowAdapter extends BaseAdapter {
	/**
	 * Package-private so UnfollowTask can remove entries. setInfos stores the caller's list
	 * itself, not a copy.
	 */
	ArrayList<UserInfo> infos;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public FollowAdapter() {
		super();
		this.infos = new ArrayList<UserInfo>();
		this.inflater = LayoutInflater.from(ApplicationContext.mContext);
		this.bitmapUtils = CommonUtils.getBitmapUtils();
	}

	public int getCount() {
		// A null list reports zero rows.
		int count = this.infos != null ? this.infos.size() : 0;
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
			convertView = this.inflater.inflate(R.layout.item_my_follow, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo user = this.infos.get(position);
		holder.nameView.setText(user.getUserName());
		// A new callback per bind; it rounds the loaded bitmap before setting it.
		this.bitmapUtils.display(holder.avatarView, user.getUserImage(),
				new AvatarLoadCallback(this));
		// Rebuilt on every bind so that a recycled row unfollows the user it currently shows, not
		// the one it was first created for.
		holder.cancelView.setOnClickListener(new UnfollowClickListener(this, user));
		return convertView;
	}

	public void setInfos(ArrayList<UserInfo> infos) {
		this.infos = infos;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView nameView;
		TextView cancelView;
		ImageView avatarView;

		public ViewHolder(View root) {
			super();
			this.nameView = (TextView) root.findViewById(R.id.user_name);
			this.cancelView = (TextView) root.findViewById(R.id.cancel_my_follow);
			this.avatarView = (ImageView) root.findViewById(R.id.user_avatar);
		}
	}
}
