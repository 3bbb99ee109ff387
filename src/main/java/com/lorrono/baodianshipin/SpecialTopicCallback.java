/*
 * Opens a special-topic page from a server reply. When the reply mentions special, it parses the
 * special object's name and special_contents array into a ProjectFragment. That fragment replaces
 * real_first_content on the home fragment's activity, with a back-stack entry. Parse failures are
 * printed and nothing is shown; request errors are only logged.
 */
package com.lorrono.baodianshipin;

import android.support.v4.app.FragmentTransaction;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Special;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

class SpecialTopicCallback implements HttpRequester.ResultCallback {
	/**
	 * The home fragment, and through it the activity, is reached via the gesture listener's
	 * homeFragment field.
	 */
	final HomeFragment.GestureListener fragmentHolder;

	SpecialTopicCallback(HomeFragment.GestureListener fragmentHolder) {
		this.fragmentHolder = fragmentHolder;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "请求专题数据成功");
		// The contains check is only a text filter; a body with the word but no special object
		// still throws from getJSONObject and lands in the catch.
		if (result != null && result.contains("special")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject specialJson = jsonObject.getJSONObject("special");
				ArrayList<Special> specials = ResponseParser.parseSpecialJson(specialJson
						.getJSONArray("special_contents"));
				ProjectFragment projectFragment = ProjectFragment.newInstance(specialJson.getString("name"),
						specials);
				FragmentTransaction transaction = fragmentHolder.homeFragment.activity.getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.real_first_content, projectFragment);
				// The back-stack entry lets Back undo the replace and return to the previous
				// content.
				transaction.addToBackStack(null);
				transaction.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(ResponseError error) {
		Logger.v("test", "请求专题数据失败" + error.getMsg());
	}
}
