/*
 * Parses a text asset into a list of faces and resolves each drawable name to a resource id by
 * looking it up by name in this app's package. loadConfigFile fills the list that getFaces
 * returns, while the delete button's id is set separately with setDelBtnPicResId. Loading again
 * replaces the faces but keeps the delete button id.
 */
package com.lorrono.baodianshipin.entity;

import android.content.Context;

import com.lorrono.baodianshipin.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat faces, read from an asset: one face a line, "tip,drawable name", e.g.
 * "[微笑],f_001". Lines that are empty or start with "#" are skipped. Each face becomes a TipInfo
 * (m_strTip, m_strFileName, m_nResId) for FaceAdapter.
 */
public class FaceList {

	private final List<TipInfo> faces = new ArrayList<TipInfo>();

	/** Drawable of the delete button shown with the faces. */
	private int delBtnPicResId;

	public void setDelBtnPicResId(int resId) {
		delBtnPicResId = resId;
	}

	/** The faces read, in file order (the chat's face panel and face codes). */
	public List<TipInfo> getFaces() {
		// This is the live list, not a copy, so a later load changes what earlier holders see.
		return faces;
	}

	public int getDelBtnPicResId() {
		return delBtnPicResId;
	}

	/** Reads the faces from the asset; a face whose drawable is missing keeps m_nResId 0. */
	public void loadConfigFile(Context context, String assetName) {
		// Clearing first means a reload replaces the faces instead of adding to them.
		faces.clear();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// lastIndexOf lets a tip contain commas, so "a,b,f_002" gives tip "a,b" and name
				// "f_002". A comma at index -1 (none) or 0 (empty tip) skips the line.
				int comma = line.lastIndexOf(',');
				if (line.length() == 0 || line.startsWith("#") || comma <= 0) {
					continue;
				}
				TipInfo face = new TipInfo();
				face.m_strTip = line.substring(0, comma).trim();
				face.m_strFileName = line.substring(comma + 1).trim();
				face.m_nResId = context.getResources().getIdentifier(face.m_strFileName, "drawable",
						context.getPackageName());
				faces.add(face);
			}
		} catch (IOException e) {
			Logger.w("FaceList", "cannot read " + assetName + ": " + e);
		} finally {
			if (reader != null) {
				try {
					// An error on close is ignored, since the faces are already read by then.
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
