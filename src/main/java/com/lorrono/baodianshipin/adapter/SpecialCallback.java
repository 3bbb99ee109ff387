/*
 * Handles the server reply to a special-topic request started by a HomeAdapter series click. If
 * the reply's "special" object carries a "url", it opens PromoteUrlFragment with its name and url.
 * Otherwise its "special_contents" array is parsed into Special items and shown in
 * ProjectFragment. Either fragment replaces real_first_content and goes on the back stack, so Back
 * returns to the previous screen. Request errors are only logged, and JSON errors are only
 * printed.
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

class SpecialCallback implements HttpRequester.ResultCallback {
    /**
     * Reached for its adapter's activity, whose fragment manager performs the navigation.
     */
    final HomeAdapter.SerieClickListener host;

    SpecialCallback(HomeAdapter.SerieClickListener host) {
        super();
        this.host = host;
    }

    public void onError(ResponseError error) {
        Logger.v("test", "请求专题数据失败" + error.getMsg());
    }

    public void onSuccess(String response) {
        Logger.v("test", "请求专题数据成功");
        // The substring check only prefilters; a reply that mentions "special" without that object
        // still throws inside the try and opens nothing.
        if ((response != null) && (response.contains("special"))) {
            try {
                JSONObject special = new JSONObject(response).getJSONObject("special");
                // The presence of "url" alone chooses the web-page route; special_contents is not
                // read in that case.
                if (special.has("url")) {
                    PromoteUrlFragment urlFragment = PromoteUrlFragment.newInstance(special.getString("name"),
                            special.getString("url"));
                    FragmentTransaction urlTransaction = this.host.adapter.activity.getSupportFragmentManager()
                            .beginTransaction();
                    urlTransaction.replace(R.id.real_first_content, urlFragment);
                    urlTransaction.addToBackStack(null);
                    urlTransaction.commit();
                } else {
                    ArrayList<Special> specials = ResponseParser
                            .parseSpecialJson(special.getJSONArray("special_contents"));
                    ProjectFragment projectFragment = ProjectFragment
                            .newInstance(special.getString("name"), specials);
                    FragmentTransaction projectTransaction = this.host.adapter.activity
                            .getSupportFragmentManager().beginTransaction();
                    projectTransaction.replace(R.id.real_first_content, projectFragment);
                    projectTransaction.addToBackStack(null);
                    projectTransaction.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
