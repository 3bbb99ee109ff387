/*
 * Backs the history list: it binds SerieUpdate entries to rows and tracks per-row check state in
 * isCheckedMap, keyed by list position. The map is the shared state among getView, the click and
 * check listeners, select-all and batch delete. setInfos, deleteCheckedItem and configCheckMap
 * reset it or rewrite its keys. Tapping a row toggles its check while the fragment shows
 * checkboxes, and otherwise opens the video. Deleting removes a local database record when no user
 * is logged in, and otherwise starts a server request.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.lorrono.baodianshipin.HistoryFragment;
import com.lorrono.baodianshipin.MainFragmentActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoFragment;
import com.lorrono.baodianshipin.entity.LocalHistoryVideo;
import com.lorrono.baodianshipin.entity.SerieUpdate;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 历史收藏适配器
 * 
 */
public class HistoryAdapter extends BaseAdapter {
	private ArrayList<SerieUpdate> items = new ArrayList<SerieUpdate>();
	private MainFragmentActivity activity;
	/**
	 * 显示图片的设置
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private ListView listView;
	private HistoryFragment fragment;
	/**
	 * Keys are row positions 0..size-1, so any removal from items must be followed by rebuilding
	 * the map, or keys point at the wrong rows.
	 */
	public Map<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();

	public HistoryAdapter(Activity activity, ListView listView,
			HistoryFragment fragment) {
		this.activity = (MainFragmentActivity) activity;
		this.listView = listView;
		this.fragment = fragment;

		// The footer is added once, when the adapter is built, so rebinding data never stacks
		// extra footers.
		CommonUtils.addListviewFooter(this.activity, listView, null);
	}

	@Override
	public int getCount() {
		if (items == null || items.size() == 0) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public SerieUpdate getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_history, parent, false);
			holder = new HistoryViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		SerieUpdate item = items.get(position);
		if (item.getVideo() != null) {
			// A recycled row may still hold the previous row's picture; when its tag names a
			// different URL, the placeholder is shown until the new image arrives.
			if (null != holder.videoImage.getTag()
					&& !holder.videoImage.getTag().equals(item.getImageUrl()))
				holder.videoImage.setImageResource(R.drawable.loading_default);
			holder.videoImage.setTag(item.getImageUrl());
			// This check passes right after setTag unless the URL is null; a null URL leaves the
			// tag null and starts no load.
			if (null != holder.videoImage.getTag()
					&& holder.videoImage.getTag().equals(item.getImageUrl()))
				ImageLoader.getInstance().displayImage(item.getImageUrl(),
						holder.videoImage, displayOptions);
			// If the episode title already contains the series title, the episode title is shown
			// alone. For example, "Show 3" under "Show" is shown as is, while "Ep 3" under "Show"
			// becomes "Show Ep 3".
			if (item.getVideo().getTitle().contains(item.getSerie().getTitle())) {
				holder.titleText.setText(item.getVideo().getTitle() + "");
			} else {
				holder.titleText.setText(item.getSerie().getTitle() + " "
						+ item.getVideo().getTitle());
			}
			holder.percentText.setText(item.getPercent() + "");

			holder.itemLayout
					.setOnClickListener(new VideoClickListener(item.getSerie().getId(),
							position, item.getVideo()));
		} else {
			// Rows without a video cancel any pending load into this recycled ImageView and clear
			// the text and click handler, so nothing from an earlier row remains.
			ImageLoader.getInstance().cancelDisplayTask(holder.videoImage);
			holder.videoImage.setTag(null);
			holder.videoImage.setImageResource(R.drawable.loading_default);
			holder.titleText.setText("");
			holder.percentText.setText("");
			holder.itemLayout.setOnClickListener(null);
		}

		holder.checkBox.setVisibility(fragment.isShowCB() ? View.VISIBLE
				: View.GONE);
		// CheckBox选项改变时填充isCheckedMap
		holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(position));
		// Missing entries default to false. The listener is swapped in before setChecked, so
		// setChecked on a recycled box writes to this position rather than to the row it showed
		// before.
		if (isCheckedMap.get(position) == null)
			isCheckedMap.put(position, false);
		holder.checkBox.setChecked(isCheckedMap.get(position));

		return convertView;
	}

	/**
	 * 全选和全不选
	 * 
	 * @param isSelectAll
	 *            全选or全不选
	 */
	public void configCheckMap(boolean isSelectAll) {

		// Sets keys 0..size-1 to the given value; only positions already in the map are affected,
		// and getView and setInfos fill those positions.
		for (int i = 0; i < isCheckedMap.keySet().size(); i++) {
			isCheckedMap.put(i, isSelectAll);
		}
		notifyDataSetChanged();
		// 设置按钮
		fragment.setBtSelectAllText(isSelectAll);
	}

	public Map<Integer, Boolean> getIsCheckedMap() {
		return isCheckedMap;
	}

	class HistoryViewHolder {
		RelativeLayout itemLayout;
		ImageView videoImage;
		TextView titleText;
		TextView percentText;
		View divider;
		CheckBox checkBox;
		RelativeLayout goldFrame;

		public HistoryViewHolder(View convertView) {
			itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			goldFrame = (RelativeLayout) convertView
					.findViewById(R.id.gold_frame);
			videoImage = (ImageView) convertView.findViewById(R.id.video_img);
			titleText = (TextView) convertView
					.findViewById(R.id.history_title);
			percentText = (TextView) convertView.findViewById(R.id.percent_tv);
			divider = convertView.findViewById(R.id.line);
			checkBox = (CheckBox) convertView
					.findViewById(R.id.offline_delete_btn);
		}
	}

	public void setInfos(ArrayList<SerieUpdate> items) {
		this.items = items;
		// Check state is rebuilt from scratch so it matches the new list one-to-one.
		isCheckedMap.clear();
		for (int i = 0; i < items.size(); i++)
			isCheckedMap.put(i, false);
		notifyDataSetChanged();
		// 设置按钮
		fragment.setBtSelectAllText(false);
	}

	private class VideoClickListener implements View.OnClickListener {
		public VideoClickListener(int serieId, int position, TomatoVideo video) {
			this.serieId = serieId;
			this.position = position;
			this.video = video;
		}

		int serieId;
		int position;
		TomatoVideo video;

		@Override
		public void onClick(View v) {
			// 如果当前选项处于显示可选择状态
			if (fragment.isShowCB()) {
				// The entry exists because getView filled it before this row could be tapped, so
				// unboxing it is not done on a missing key.
				if (isCheckedMap.get(position))
					isCheckedMap.put(position, false);
				else
					isCheckedMap.put(position, true);
				notifyDataSetChanged();
				fragment.highLightTv();
			} else {
				// Outside selection mode, opens the video in the second content area, starting at
				// 0, without adding to the back stack.
				VideoFragment videoFragment = VideoFragment.newInstance(serieId,
						video, 0);
				FragmentTransaction transaction = activity
						.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.real_second_content, videoFragment);
				transaction.commit();
			}
		}
	}

	private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		public CheckChangeListener(int position) {
			this.position = position;
		}

		int position;

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The position is fixed when getView binds the box, so each change is recorded under
			// that row's key and the fragment refreshes its highlight.
			isCheckedMap.put(position, isChecked);
			fragment.highLightTv();
		}
	}

	/**
	 * 删除本条历史记录
	 */
	public void deleteItem(SerieUpdate item) {
		// With no logged-in user, history lives in the local database and is matched by video id;
		// a DbException is printed and the item stays.
		if (ApplicationContext.user == null) {
			DbUtils fDb = FavoritesDbManager.getInstance()
					.getLocalHistoryDb();
			try {
				LocalHistoryVideo localHistoryVideo = fDb
						.findFirst(Selector.from(LocalHistoryVideo.class)
								.where("vid", "=", item.getVideo().getId()));
				if (localHistoryVideo != null) {
					fDb.delete(localHistoryVideo);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			// Logged-in users' history is removed on the server asynchronously; the adapter does
			// not wait for the result.
			new DeleteHistoryTask(this, item).execute();
		}
	}

	/**
	 * 删除被选中的项
	 */
	public void deleteCheckedItem() {
		// 计数——每次删除后增加
		int count = 0;
		// The map size is read once, before entries are removed inside the loop.
		int size = isCheckedMap.keySet().size();
		for (int i = 0; i < size; i++) {
			if (isCheckedMap.get(i) != null && isCheckedMap.get(i)
					&& items.size() > 0) {
				// Each earlier removal shifts later items down by one, so i - count is the current
				// index. For example, with positions 1 and 3 checked in five items, i=1 removes
				// index 1, and i=3 then removes index 2, which held the original item 3.
				deleteItem(getItem(i - count));
				Logger.v("test", "delete--position--" + (i - count));
				items.remove(i - count);
				isCheckedMap.remove(i);
				count++;
			}
		}
		// 清空map中的键值对
		isCheckedMap.clear();
		// Remaining rows are renumbered from 0, so all check states start unchecked.
		for (int i = 0; i < items.size(); i++)
			isCheckedMap.put(i, false);
		// 更改显示
		notifyDataSetChanged();
		// 如果当前无元素则
		if (items.size() == 0)
			fragment.setNoData();
	}

}
