/*
 * Shows a splash screen, loads the stored user and decides how to leave. A VIEW intent whose URI
 * path has at least three segments yields a video id. With an id, VideoInfoTask fetches that
 * video's info and starts MainFragmentActivity with either the response or, if the response is
 * null, the bare id, keeping the splash up for at least 1500 ms. Without an id, SplashTimeoutTask
 * is posted for 3000 ms; SplashDelayTask is posted for 1500 ms in both cases.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpHelper;
import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class SplashActivity extends Activity {
    ImageView splashImage;

    private String pendingVideoId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        CommonUtils.setSystemBarTint(this, R.color.trans);


        splashImage = (ImageView) findViewById(R.id.splash);

        // Runs only while the default flag is still true and an external SD path exists; clearing
        // the flag makes this choice happen once.
        if (ApplicationContext.sharepre.getBoolean("choose_cache_url_default", true)
                && (CommonUtils.getExtSDCardPath() != null && CommonUtils.getExtSDCardPath().size() > 0)) {
            ApplicationContext.sharepre.edit().putBoolean("choose_cache_url", true).commit();
            ApplicationContext.sharepre.edit().putBoolean("choose_cache_url_default", false).commit();
        }


        new Handler().postDelayed(new SplashDelayTask(SplashActivity.this), 1500);
        ApplicationContext.user = UserDao.queryUser();
        Intent i = getIntent();
        if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
            Uri uri = i.getData();
            if (uri != null) {
                List<String> segs = uri.getPathSegments();
                // For a path /x/y/123, the segments are [x, y, 123] and the id is 123; shorter
                // paths leave the id null.
                if (segs.size() > 2) {
                    pendingVideoId = segs.get(2);
                }
            }
        }

        if (pendingVideoId == null) {
            new Handler().postDelayed(new SplashTimeoutTask(SplashActivity.this), 3000L);
        } else {
            new VideoInfoTask().execute();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPause(this);
    }

    /**
     * Back presses are swallowed while the splash is shown.
     */
    @Override
    public void onBackPressed() {
        //don't execute default action when onBackpress
        // when splash screen

    }

    public class VideoInfoTask extends AsyncTask<String, String, String> {
        long startTime;

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
        }

        protected String doInBackground(String... params) {
            // The id comes from the deep link and is set before execute is called in onCreate.
            return HttpHelper.doGet(ApiUrls.getVideoInfo(pendingVideoId), 1500);
        }

        @Override
        protected void onPostExecute(String result) {
            launchMain(result);
        }

        /**
         * Pads the wait to 1500 ms from onPreExecute: a request that took 400 ms leads to an 1100
         * ms sleep, and one that took 2000 ms leads to none. The activity finishes after starting
         * the main screen.
         */
        protected void launchMain(String data) {
            if (startTime != 0) {
                long originStartTime = startTime;
                startTime = System.currentTimeMillis();
                long expiredTime = 1500L - (startTime - originStartTime);
                if (expiredTime > 0) {
                    try {
                        Thread.sleep(expiredTime);
                    } catch (Exception e) {
                    }
                }
            }

            Intent intent = new Intent(SplashActivity.this, MainFragmentActivity.class);
            if (data != null) {
                intent.putExtra("lorrono_video_info", data);
            } else {
                intent.putExtra("lorrono_video_id", pendingVideoId);
            }
            startActivity(intent);
            SplashActivity.this.finish();
        }
    }

    /**
     * Images are cached on disk only, not in memory.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();


}
