/*
 * Shows a titled list of specials and, like the follow screen, a banner announcing live
 * broadcasts. Instances should come from newInstance, which stores the title and list as
 * arguments. onCreate reads them back and registers a permission-guarded receiver for the
 * start-live and hide-remind actions, and onDestroy unregisters it. onCreateView binds the list,
 * title and banner buttons. The back button pops the fragment back stack instead of finishing the
 * activity.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.ProjectAdapter;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.Special;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.view.LangqianFontTextView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class ProjectFragment extends Fragment implements View.OnClickListener { 

    private ListView projectList;
    private ProjectAdapter projectAdapter;
    private ArrayList<Special> specialList;
    private LangqianFontTextView titleView;
    private String specialName;
    private ImageView backButton;

    private BroadcastReceiver liveReceiver = new ProjectLiveReceiver(this);
    // for broadcast
    LinearLayout liveRemindLayout;
    TextView liveRemindHost;
    private TextView liveRemindGo;
    private ImageView liveRemindCancel;
    LiveEvent liveInfo;
	private View rootView;

    /**
     * Passing the data as arguments lets the system restore it when the fragment is recreated.
     */
    public static ProjectFragment newInstance(String specialName, ArrayList<Special> specialList){
        ProjectFragment fragment = new ProjectFragment();
        Bundle args = new Bundle();
        args.putString("specialName", specialName);
        args.putParcelableArrayList("specialList", specialList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance. Without them, getArguments returns null and
        // this line throws.
        specialName = getArguments().getString("specialName");
        specialList = getArguments().getParcelableArrayList("specialList");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrono.baodianshipin.START_LIVE");
        filter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        // Registered on the application context with LIVE_REMIND_PERMISSION, so only senders
        // holding it reach the receiver. onDestroy undoes this.
        ApplicationContext.mContext.registerReceiver(liveReceiver, filter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with attachToRoot false, because the fragment manager adds the returned view to
		// the container itself.
		rootView = inflater.inflate(R.layout.fragment_project, container, false);
        backButton =(ImageView) rootView.findViewById(R.id.back_btn);
        titleView =(LangqianFontTextView) rootView.findViewById(R.id.title);
        projectList =(ListView) rootView.findViewById(R.id.project_listview);

        // init live remind views
        liveRemindLayout = (LinearLayout) rootView.findViewById(R.id.live_remind_ll);
        liveRemindHost = (TextView) rootView.findViewById(R.id.live_remind_host);
        liveRemindGo = (TextView) rootView.findViewById(R.id.live_remind_go);
        liveRemindCancel = (ImageView) rootView.findViewById(R.id.live_remind_cancle);
        liveRemindGo.setOnClickListener(this);
        liveRemindCancel.setOnClickListener(this);
        
        backButton.setOnClickListener(this);
        titleView.setText(specialName);

        projectAdapter = new ProjectAdapter(getActivity());
        // The special name is set on the adapter before the list data is handed over.
        projectAdapter.setSpecialName(specialName);
        projectList.setAdapter(projectAdapter);
        projectAdapter.setInfos(specialList);
		return rootView;
	}


    private void sendHideLiveRemindBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(ApplicationContext.mContext, "ProjectFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "ProjectFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationContext.mContext.unregisterReceiver(liveReceiver);
    }

    /**
     * Needs a logged-in user and a received liveInfo, and otherwise returns after a toast or a log
     * entry. isLive is true only when the logged-in user is the host. The series id is sent as a
     * string.
     */
    private void enterLiveRoom() {
        if (ApplicationContext.user == null) {
            CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
            return;
        }
        if (liveInfo == null) {
            Log.v("liveBroadcast", "直播间不存在");
            return;
        }

        Intent intent = new Intent(getActivity(), LiveVideoActivity.class);

        // put some extra data which will be shown in the activity
        if (ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId())) {
            intent.putExtra("isLive", true);
        } else {
            intent.putExtra("isLive", false);
        }
        intent.putExtra("live_cid", liveInfo.getCid());
        intent.putExtra("serie_id", liveInfo.getSeriesId() + "");
        intent.putExtra("default_image", liveInfo.getIamgeUrl());
        intent.putExtra("title", liveInfo.getTitle());

        intent.putExtra("likes", liveInfo.getLikes());
        intent.putExtra("viewers", liveInfo.getViewers());
        intent.putExtra("the_host_id", liveInfo.getUser().getUserId());
        intent.putExtra("the_host_name", liveInfo.getUser().getUserName());
        intent.putExtra("the_host_avatar", liveInfo.getUser().getUserImage());
        intent.putExtra("live_status", liveInfo.getStatus());
        startActivity(intent);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Returns to the previous fragment on the back stack rather than closing the activity.
			getFragmentManager().popBackStack();
			break;
		case R.id.live_remind_cancle:
            // Cancel only broadcasts the hide action, and the receiver registered here also gets
            // it.
            sendHideLiveRemindBroadcast();
            break;
        case R.id.live_remind_go:
            sendHideLiveRemindBroadcast();
            enterLiveRoom();
            break;

		}
	}
}
