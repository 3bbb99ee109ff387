/*
 * Feeds a list or grid of face images from TipInfo items. Row views are reused through
 * FaceViewHolder, and each row's image is set from the item's resource id.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.entity.TipInfo;

import java.util.List;

/**
 * 显示表情图片的适配器
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;
	private List<TipInfo> items = null;

	public FaceAdapter(Context context, List<TipInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	class FaceViewHolder {

		public ImageView m_imgFace;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceViewHolder holder = null;
		// A new view is inflated only when there is none to recycle; recycled views carry their
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.face_listitem, parent, false);
			holder = new FaceViewHolder();
			holder.m_imgFace = (ImageView) convertView.findViewById(R.id.facelistitem_imgFace);
			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}
		TipInfo tInfo = items.get(position);
		// Items that are null or carry resource id 0 leave the recycled image untouched.
		if (tInfo != null && tInfo.m_nResId != 0) {
			holder.m_imgFace.setImageResource(tInfo.m_nResId);
			// The add-image entry also gets a selector background.
			if (tInfo.m_nResId == R.drawable.f_add_image) {
				holder.m_imgFace.setBackgroundResource(R.drawable.f_add_image_selector);
			}
		}

		return convertView;
	}
}
