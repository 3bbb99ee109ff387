/*
 * Turns the server's reply for a special into a screen. A special with a url opens a
 * PromoteUrlFragment for that address, and one without opens a ProjectFragment listing its parsed
 * contents. Either fragment replaces the first content container and goes on the back stack, using
 * the activity of the adapter the click listener belongs to.
 */
package com.lorrono.baodianshipin.adapter;

import android.support.v4.app.FragmentTransaction;

import com.lorrono.baodianshipin.ProjectFragment;
import com.lorrono.baodianshipin.PromoteUrlFragment;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Special;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 处理专题请求Callback
class SpecialRequestCallback implements HttpRequester.ResultCallback {
    /**
     * Used only to reach the adapter's activity for its fragment manager.
     */
    final SeriesGridAdapter.SeriesClickListener clickListener;

    SpecialRequestCallback(SeriesGridAdapter.SeriesClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(String data) {
        Logger.v("test", "请求专题数据成功");
        // A cheap substring test before parsing, which also matches keys such as special_contents.
        // A reply without a special object then throws JSONException in the next step and is
        // caught.
        if (data != null && data.contains("special")) {
            try {
                JSONObject dataObject = new JSONObject(data).getJSONObject("special");
                // The presence of url picks the web page over the content list; name is read in
                // both branches, and if it is missing the catch ends the handling.
                if (dataObject.has("url")) {
                    PromoteUrlFragment fragment = PromoteUrlFragment.newInstance(dataObject.getString("name"), dataObject.getString("url"));

                    FragmentTransaction transaction = clickListener.adapter.activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.real_first_content, fragment);
                    // Added to the back stack so Back undoes the replacement.
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    ArrayList<Special> specials = ResponseParser.parseSpecialJson(dataObject.getJSONArray("special_contents"));
                    ProjectFragment fragment = ProjectFragment.newInstance(dataObject.getString("name"), specials);

                    FragmentTransaction transaction = clickListener.adapter.activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.real_first_content, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, so the tap shows nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ResponseError error) {
        // Failures are only logged; nothing is shown on screen.
        Logger.v("test", "请求专题数据失败" + error.getMsg());
    }
}
