/*
 * Lists favorited series and supports batch deletion. Each row binds a VideoItem's cover and
 * title, plus an update line for logged-in users. isCheckedMap, keyed by row position, holds the
 * check state that checkboxes, row taps and configCheckMap all write. deleteCheckedItem collects
 * the series ids of checked rows, drops those rows and passes the ids to deleteItem. deleteItem
 * deletes locally for guests, or sends a signed delete request whose DeleteFavoritesCallback
 * removes the local rows on success. After every list change the map is rebuilt with keys
 * 0..size-1.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.FavoritesFragment;
import com.lorrono.baodianshipin.MainFragmentActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoFragment;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.entity.VideoItem;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoritesAdapter extends BaseAdapter {

	/** 收藏列表项的 ViewHolder */
	class FavoritesViewHolder {
		RelativeLayout itemLayout;
		RelativeLayout goldFrame;
		ImageView videoImage;
		TextView titleView;
		TextView updateNumberView;
		View line;
		CheckBox deleteCheckBox;

		public FavoritesViewHolder(View view) {
			itemLayout=(RelativeLayout) view.findViewById(R.id.item_layout);
			goldFrame = (RelativeLayout) view.findViewById(R.id.gold_frame);
			videoImage = (ImageView) view.findViewById(R.id.video_img);
			titleView = (TextView) view.findViewById(R.id.favorites_title);
			line = view.findViewById(R.id.line);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.favorites_delete_btn);
			updateNumberView = (TextView) view.findViewById(R.id.favorites_update_number);
		}
	}

	/**
	 * Holds the list passed to setInfos rather than a copy, so deleteCheckedItem removes rows from
	 * the caller's list too.
	 */
	private ArrayList<VideoItem> favorites = new ArrayList<VideoItem>();
	/**
	 * Covers are cached on disk only and decoded as RGB_565 with integer down-sampling to keep
	 * bitmap memory low.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Series ids collected by the latest deleteCheckedItem call.
	 */
	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();

	private MainFragmentActivity activity;
	private FavoritesFragment fragment;
	private ListView listView;

	/**
	 * Maps row position to its checked flag. Positions shift when rows are removed, which is why
	 * the map is rebuilt whenever the list changes.
	 */
	public Map<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();

	public FavoritesAdapter(Activity activity, ListView listView,FavoritesFragment fragment) {
		super();
		this.activity = (MainFragmentActivity) activity;
		this.listView = listView;
		this.fragment = fragment;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		CommonUtils.addListviewFooter(this.activity, listView, null);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return favorites != null && favorites.size() != 0 ? favorites.size() : 0;
	}

	@Override
	public VideoItem getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows carry no stable id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoritesViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_favorites, parent, false);
			holder = new FavoritesViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FavoritesViewHolder) convertView.getTag();
		}
		VideoItem videoItem = favorites.get(position);
		if (videoItem != null) {
			// A recycled view whose tag holds another URL is reset to the placeholder, so the
			// previous cover does not show while the new one loads.
			if (holder.videoImage.getTag() != null && !holder.videoImage.getTag().equals(videoItem.getImageUrl())) {
				holder.videoImage.setImageResource(R.drawable.loading_default);
			}
			holder.videoImage.setTag(videoItem.getImageUrl());
			// The tag was just set to this URL, so the load runs whenever the URL is non-null.
			if (holder.videoImage.getTag() != null && holder.videoImage.getTag().equals(videoItem.getImageUrl()))
				ImageLoader.getInstance().displayImage(videoItem.getImageUrl(), holder.videoImage, imageOptions);
			holder.titleView.setText(videoItem.getTitle() + "");
			// The update line appears only for a logged-in user and only for a series with a
			// latest video and end flag 0. It is highlighted when the series id is in
			// favoritesUpdateSerieIdList.
			if (ApplicationContext.user != null ) {
				if (videoItem.getSerie().getVideo() != null && videoItem.getSerie().getEnd() == 0) {
					holder.updateNumberView.setVisibility(View.VISIBLE);
					if (ApplicationContext.favoritesUpdateSerieIdList.contains(videoItem.getSerie().getId())) {
						holder.updateNumberView.setTextColor(Color.parseColor("#ff7880"));//有新的加深颜色显示
					} else {
						holder.updateNumberView.setTextColor(Color.parseColor("#bbbbbb"));
					}
					// Episode mode 1 shows the latest episode number; other modes show the latest
					// video's title.
					if (videoItem.getSerie().getEpisodeMode() == 1) {
						holder.updateNumberView.setText("已更新至第" + videoItem.getSerie().getVideo().getNumber() + "集");
					}else {
						holder.updateNumberView.setText("已更新至" + videoItem.getSerie().getVideo().getTitle());
					}
				}else {
					holder.updateNumberView.setVisibility(View.GONE);
				}
			}else {
				holder.updateNumberView.setVisibility(View.GONE);
			}
			// A fresh listener on each bind captures this row's series id and position, so a
			// recycled view never acts on an old row.
			holder.itemLayout.setOnClickListener(new ItemClickListener(videoItem.getSerie().getId(), position));
		}
		// Checkbox visibility follows the fragment's edit mode on each bind.
		holder.deleteCheckBox.setVisibility(fragment.isShowCB() ? View.VISIBLE : View.GONE);
		// The new listener is attached before setChecked. Any change callback that setChecked
		// fires therefore writes into this row's map entry, not into the entry of the row the view
		// showed before.
		holder.deleteCheckBox.setOnCheckedChangeListener(new CheckChangeListener(position));
		// Positions without an entry default to unchecked, which also keeps the unboxing in
		// setChecked from meeting null.
		if (isCheckedMap.get(position) == null) {
			isCheckedMap.put(position, false);
		}
		holder.deleteCheckBox.setChecked(isCheckedMap.get(position));
		return convertView;
	}

	/**
	 * Sets every row to the given state for select all or select none. This reaches all rows
	 * because the map's keys are 0..size-1. It then refreshes the rows and the fragment's
	 * select-all button text.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < isCheckedMap.keySet().size(); i++) {
			isCheckedMap.put(i, bool);
		}
		this.notifyDataSetChanged();
		fragment.setBtSelectAllText(bool);
	}

	public Map<Integer, Boolean> getIsCheckedMap() {
		return isCheckedMap;
	}

	/**
	 * Replaces the data and resets every row to unchecked.
	 */
	public void setInfos(ArrayList<VideoItem> favorites) {
		this.favorites = favorites;
		isCheckedMap.clear();
		for(int i = 0;i < favorites.size();i++)
			isCheckedMap.put(i, false);
		this.notifyDataSetChanged();
		fragment.setBtSelectAllText(false);
	}

	/**
	 * Guests delete straight from the local favorites database. For logged-in users the ids are
	 * joined by commas and sent in a delete request, and DeleteFavoritesCallback removes the local
	 * rows after the server succeeds.
	 */
	public void deleteItem(ArrayList<Integer> ids) {
		// 收藏信息存放在本地和服务器端，必须分别删除
		if(ApplicationContext.user == null){
			DbUtils db = FavoritesDbManager.getInstance().getFavoritesDb();
			try {
				for(int i = 0; i < ids.size(); i++)
					db.deleteById(Favorite.class, ids.get(i));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{
			if (ids.size() == 0) {// 没有要删除的收藏，不进行服务器同步
				return;
			}
			// Example: ids [12, 34] become "12,34" once the trailing comma is cut.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.size(); i++) {
				sb.append(ids.get(i));
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);// 去掉末尾逗号
			}
			String url = ApiUrls.getDeleteFavorites(ApplicationContext.user.getUserId());
			// Seconds since the epoch, as a string.
			String timeStamp = System.currentTimeMillis() / 1000 + "";
			String access_token = ApplicationContext.user.getAccessToken();
			String user_id = ApplicationContext.user.getUserId();

			RequestParams p = new RequestParams();
			// sign = MD5(URL编码后的 access_token=xxxclient_id=xxxseries_ids=xxx,xxxtimestamp=xxxuser_id=xxx 加上服务端密钥)
			StringBuilder sb2 = new StringBuilder();
			// The values in the sign input are the same strings sent as body parameters below.
			sb2.append("access_token").append("=").append(access_token);
			sb2.append("client_id").append("=").append("YOUR_CLIENT_ID");
			sb2.append("series_ids").append("=").append(sb.toString());
			sb2.append("timestamp").append("=").append(timeStamp);
			sb2.append("user_id").append("=").append(user_id);
			sb2.append("YOUR_SERVER_KEY");
			String encodedSign = "";
			try {
				encodedSign = URLEncoder.encode(sb2.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String sign = CommonUtils.get32MD5(encodedSign);
			Logger.v("http", "删除收藏 sign = " + sign);
			p.addBodyParameter("series_ids", sb.toString());
			p.addBodyParameter("user_id", user_id);
			p.addBodyParameter("timestamp", timeStamp);
			p.addBodyParameter("client_id", "YOUR_CLIENT_ID");
			p.addBodyParameter("access_token", access_token);
			p.addBodyParameter("sign", sign);
			HttpRequester.getInstance().doDelete(url, p, new DeleteFavoritesCallback(this, ids));
		}	
	}

	/**
	 * Walks the rows in original position order. j counts the rows already removed, so i - j is an
	 * original row's current index. With rows 1 and 3 checked in a list of five, row 1 is removed
	 * at index 1, then row 3 at index 3 - 1 = 2.
	 */
	public void deleteCheckedItem() {
		// A fresh list each time: the last one went to DeleteFavoritesCallback with its ids.
		selectedIds = new ArrayList<Integer>();
		int count = isCheckedMap.keySet().size();
		int j=0;
		for (int i = 0; i < count; i++) {
			if (isCheckedMap.get(i) != null && isCheckedMap.get(i)) {
				if (favorites.size() > 0) {
					VideoItem item = getItem(i-j);// 已经删除的item不计算在内
					selectedIds.add(item.getSerie().getId());
					favorites.remove(i-j);
					isCheckedMap.remove(i);
					j++;
				}
			}
		}
		// Deletion starts after the rows are already gone from the list, so the list updates
		// without waiting for the server.
		deleteItem(selectedIds);
		// The surviving rows have shifted positions, so the map is rebuilt as unchecked with keys
		// 0..size-1.
		isCheckedMap.clear();
		for(int i = 0;i < favorites.size();i++)
			isCheckedMap.put(i, false);
		this.notifyDataSetChanged();
		if (favorites.size() == 0) {
			fragment.setNoData();// 列表中没有数据，显示空布局
		}
	}

	/**
	 * In edit mode, a row tap toggles the row's check and re-binds the rows so the checkbox shows
	 * it. Otherwise the tap opens the series in a VideoFragment inside real_second_content.
	 */
	private class ItemClickListener implements View.OnClickListener {
		int serieId;
		int position;

		public ItemClickListener(int serieId, int position) {
			this.serieId = serieId;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			if (fragment.isShowCB()) {
				if (isCheckedMap.get(position)) {
					isCheckedMap.put(position, false);
				} else {
					isCheckedMap.put(position, true);
				}
				notifyDataSetChanged();
				fragment.highLightTv();
			} else {
				VideoFragment videoFragment = VideoFragment.newInstance(serieId, null, 0);
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.real_second_content, videoFragment);
				transaction.commit();
			}
		}
	}

	/**
	 * Keeps the map in step with checkbox taps and lets the fragment update its highlighted text.
	 */
	private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		public CheckChangeListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isCheckedMap.put(position, isChecked);
			fragment.highLightTv();
		}
	}

}
