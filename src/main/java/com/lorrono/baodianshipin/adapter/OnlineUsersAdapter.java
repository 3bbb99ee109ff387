/*
 * List adapter for an online-viewers panel, hosted by either a VideoPosterFragment or a
 * LiveVideoActivity, depending on which constructor ran. Rows run in this order: a header, one row
 * per moderator, a moderator-entry row, a second header with the online count, up to fifteen
 * viewer rows, then two summary rows that split the remaining count by a random ratio fixed for
 * each adapter. Moderator rows send HTTP requests for follow and online state. Their checkboxes
 * start FollowTask or UnfollowTask2, which read this adapter's package fields activity, moderators
 * and preferences.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.LiveVideoActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoPosterFragment;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.UserDetail;
import com.lorrono.baodianshipin.entity.UserSummary;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;

public class OnlineUsersAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<UserSummary> onlineUsers;
    /**
     * Package-visible so the follow tasks can look up the moderator at a row's index.
     */
    ArrayList<UserDetail> moderators;
    private BitmapUtils bitmapUtils;
    /**
     * Each constructor sets only one of these two hosts; the code picks between them by testing
     * videoPosterFragment for null.
     */
    LiveVideoActivity liveVideoActivity;
    VideoPosterFragment videoPosterFragment;
    Activity activity;
    /**
     * Null until FollowTask or UnfollowTask2 fills it.
     */
    SharedPreferences preferences;
    /**
     * Drawn once per adapter, in [0, 1), so the two summary rows keep the same split on every
     * redraw; e.g. 0.3 of 40 remaining shows 12 and 28.
     */
    double randomRatio = Math.random();

    public OnlineUsersAdapter(FragmentActivity activity, VideoPosterFragment videoPosterFragment) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        onlineUsers = new ArrayList<>();
        moderators = new ArrayList<>();
        bitmapUtils = CommonUtils.getBitmapUtils();
        this.videoPosterFragment = videoPosterFragment;
    }

    public OnlineUsersAdapter(Activity activity, LiveVideoActivity liveVideoActivity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        onlineUsers = new ArrayList<>();
        moderators = new ArrayList<>();
        bitmapUtils = CommonUtils.getBitmapUtils();
        this.liveVideoActivity = liveVideoActivity;
    }

    @Override
    public int getCount() {
        // With up to 15 viewers the rows are header, moderators, entry row, second header, each
        // viewer and two summaries, giving viewers + moderators + 5 rows; e.g. 3 moderators and 10
        // viewers give 18 rows. Above 15, only 15 viewers are shown, so the count is moderators +
        // 20.
        if (onlineUsers.size() <= 15) {
            return onlineUsers.size() + moderators.size() + 5;
        } else {
            return moderators.size() + 20;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows read the two lists directly by position, so items and ids are not exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // The four row kinds are 0 header text, 1 moderator, 2 viewer or summary and 3
        // moderator-entry row; getItemViewType must stay within 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 moderators, positions 0 and 4 are headers, 1 and 2 are moderators, 3 is the entry
        // row, and 5 onward are viewers and summaries. With no moderators, position 1 is the entry
        // row and 2 is the second header.
        if (position == 0 || (moderators != null && position == moderators.size() + 2)) {
            return 0;
        } else if (position == moderators.size() + 1) {
            return 3;
        } else if (moderators != null && moderators.size() > 0 && position > 0 && position < moderators.size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // Each row kind is inflated once and its child views are cached in a tag holder; recycled
        // views of the same type reuse that holder, which is why the type count must cover every
        // type.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.chat_msg_show_online_users_item_text, parent, false);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.chat_msg_show_online_owner_item, parent, false);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.chat_msg_show_online_users_item, parent, false);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.chat_msg_show_online_entry_owner_item, parent, false);
                    break;
            }
            if (convertView != null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int onlineUserCount;
        // The online total comes from whichever host is set, not from the list sizes.
        if (videoPosterFragment == null) {
            onlineUserCount = liveVideoActivity.getOnlineUsers();
        } else {
            onlineUserCount = videoPosterFragment.getOnlineUsers();
        }

        if (type == 0) {
            // The first header reads "管理员" (moderators). With no moderators it hides that text and
            // shows the empty-state layout instead.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.chat_show_online_shape);
                if (moderators.size() == 0 || moderators == null) {
                    holder.userTypeView.setVisibility(View.GONE);
                    holder.nobodyLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.userTypeView.setText("管理员");
                    holder.nobodyLayout.setVisibility(View.GONE);
                }
            } else {
                // Visibility is reset here because a recycled header view may still have its text
                // hidden; the text shows the host's count, e.g. "120位在线用户".
                holder.userTypeView.setVisibility(View.VISIBLE);
                holder.nobodyLayout.setVisibility(View.GONE);
                holder.userTypeView.setText(onlineUserCount + "位在线用户");
            }
        } else if (type == 1) {
            // A moderator row at position p uses moderators index p - 1.
            holder.ownerNameView.setText(moderators.get(position - 1).getUserName());
            //如果是当前用户就不显示关注状态
            if (ApplicationContext.user != null
                    && Integer.valueOf(ApplicationContext.user.getUserId()) == moderators.get(position - 1).getUserId()) {
                holder.ownerCheckBox.setVisibility(View.GONE);
            } else {
                holder.ownerCheckBox.setVisibility(View.VISIBLE);
            }
            // Each bind starts both status requests; their callbacks update the checkbox and
            // status text passed here when the reply arrives.
            loadFollowState(position - 1, holder.ownerCheckBox);
            loadOnlineState(position - 1, holder.moderatorTextView);
            // A new listener on each bind carries this row's moderator index and checkbox to the
            // follow tasks.
            holder.ownerCheckBox.setOnClickListener(new FollowClickListener(position - 1, holder.ownerCheckBox));
            bitmapUtils.display(holder.ownerAvatarView, moderators.get(position - 1).getUserAvatar(), new AvatarLoadCallback());
        } else if (type == 2) {
            if (onlineUsers.size() <= 15) {
                // Viewers not in the list are split between the two summary rows by randomRatio;
                // e.g. 50 online, 10 listed and a ratio of 0.25 give 40, shown as 10 and 30.
                int outOfSite = onlineUserCount - onlineUsers.size();
                // Viewer rows start after the second header and use list index position -
                // moderators - 3; the two positions after the last viewer are the summary rows.
                if (position > moderators.size() + 2 && position < onlineUsers.size() + moderators.size() + 3) {
                    holder.userNameView.setText(onlineUsers.get(position - moderators.size() - 3).getUserName());
                    holder.avatarTextView.setVisibility(View.INVISIBLE);
                    bitmapUtils.display(holder.avatarView, onlineUsers.get(position - moderators.size() - 3).getUserAvatar(), new AvatarLoadCallback());
                } else if (position == onlineUsers.size() + moderators.size() + 3) {
                    holder.userNameView.setText("更多观众");
                    holder.avatarTextView.setVisibility(View.VISIBLE);
                    // Math.abs keeps the shown number non-negative when the online total is below
                    // the listed count.
                    holder.avatarTextView.setText(Math.abs((int) (outOfSite * randomRatio)) + "");
                    holder.avatarView.setImageResource(R.drawable.chat_show_online_more_shape);
                } else if (position == onlineUsers.size() + moderators.size() + 4) {
                    holder.userNameView.setText("站外观众");
                    holder.avatarTextView.setVisibility(View.VISIBLE);
                    holder.avatarTextView.setText(Math.abs(outOfSite - (int) (outOfSite * randomRatio)) + "");
                    holder.avatarView.setImageResource(R.drawable.chat_show_online_more_shape);
                }
            } else {
                // With more than 15 listed, only the first 15 are shown and the remainder is the
                // online total minus 15. Rows moderators + 3 through moderators + 17 are viewers,
                // followed by the two summaries at moderators + 18 and + 19.
                int onlineCount = onlineUserCount - 15;
                if (position > moderators.size() + 2 && position < moderators.size() + 18) {
                    holder.userNameView.setText(onlineUsers.get(position - moderators.size() - 3).getUserName());
                    holder.avatarTextView.setVisibility(View.INVISIBLE);
                    bitmapUtils.display(holder.avatarView, onlineUsers.get(position - moderators.size() - 3).getUserAvatar(), new AvatarLoadCallback());
                } else if (position == moderators.size() + 18) {
                    holder.userNameView.setText("更多观众");
                    holder.avatarTextView.setVisibility(View.VISIBLE);
                    holder.avatarTextView.setText(Math.abs((int) (onlineCount * randomRatio)) + "");
                    holder.avatarView.setImageResource(R.drawable.chat_show_online_more_shape);
                } else if (position == moderators.size() + 19) {
                    holder.userNameView.setText("站外观众");
                    holder.avatarTextView.setVisibility(View.VISIBLE);
                    holder.avatarTextView.setText(Math.abs(onlineCount - (int) (onlineCount * randomRatio)) + "");
                    holder.avatarView.setImageResource(R.drawable.chat_show_online_more_shape);
                }
            }
        } else {
            // Only the moderator-entry row, type 3, gets a click listener, which calls
            // entryAdministrator on the host.
            convertView.setOnClickListener(new AdministratorClickListener(OnlineUsersAdapter.this));
        }
        return convertView;
    }


    /**
     * Asks, through the no-cache GET, whether the logged-in user follows the moderator at the
     * given index. When nobody is logged in it sends nothing, and the checkbox keeps its bound
     * state.
     */
    private void loadFollowState(int postion, final CheckBox checkBox) {
        final int userId = moderators.get(postion).getUserId();
        if (ApplicationContext.user == null) {
            return;
        }
        String url = ApiUrls.getUserIsFollowingUrl(ApplicationContext.user.getUserId(), String.valueOf(userId));
        HttpRequester.getInstance().doGetWithNoCache(url, new FollowStatusCallback(OnlineUsersAdapter.this, userId, checkBox));
    }


    /**
     * Asks whether the moderator at the index is online, using doGet instead of the no-cache
     * variant used for follow state; this is also skipped when nobody is logged in.
     */
    private void loadOnlineState(int postion, final TextView onlineStatusTextView) {
        final int userId = moderators.get(postion).getUserId();
        if (ApplicationContext.user == null) {
            return;
        }
        String url = ApiUrls.getUserIsOnlineUrl(userId);
        HttpRequester.getInstance().doGet(url, new OnlineStatusCallback(OnlineUsersAdapter.this, userId, onlineStatusTextView));
    }

    /**
     * Keeps the caller's list reference itself, not a copy. It must not be null, because getCount
     * reads its size.
     */
    public void setOnlineUsers(ArrayList<UserSummary> onlineUsers) {
        this.onlineUsers = onlineUsers;
        notifyDataSetChanged();
    }

    /**
     * The list must not be null here either, because getCount and getItemViewType read its size.
     */
    public void setModerators(ArrayList<UserDetail> moderators) {
        this.moderators = moderators;
        notifyDataSetChanged();
    }

    /**
     * Looks up every known child id in whichever row layout it is given. Ids that a layout lacks
     * stay null, so each row kind touches only its own fields.
     */
    class ViewHolder {
        ImageView avatarView;
        LinearLayout nobodyLayout;
        ImageView ownerAvatarView;
        CheckBox ownerCheckBox;
        TextView userNameView;
        TextView userTypeView;
        TextView ownerNameView;
        TextView avatarTextView;
        TextView moderatorTextView;
        View userBottomLine;
        View ownerBottomLine;

        public ViewHolder(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.online_user_avatar);
            nobodyLayout = (LinearLayout) itemView.findViewById(R.id.online_user_nobody);
            ownerAvatarView = (ImageView) itemView.findViewById(R.id.online_owner_avatar);
            userNameView = (TextView) itemView.findViewById(R.id.online_user_name);
            userTypeView = (TextView) itemView.findViewById(R.id.online_user_type);
            ownerNameView = (TextView) itemView.findViewById(R.id.online_owner_name);
            avatarTextView = (TextView) itemView.findViewById(R.id.online_user_avatar_tv);
            ownerCheckBox = (CheckBox) itemView.findViewById(R.id.online_owner_bt);
            userBottomLine = itemView.findViewById(R.id.online_user_bottom_line_view);
            ownerBottomLine = itemView.findViewById(R.id.online_owner_bottom_line_view);
            moderatorTextView = (TextView) itemView.findViewById(R.id.online_moderator_tv);
        }


    }

    /**
     * Shows a loaded avatar cropped to a round bitmap; on a failed load this callback leaves the
     * image view untouched.
     */
    private class AvatarLoadCallback extends BitmapLoadCallBack<ImageView> {
        @Override
        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
            if (bitmap != null)
                imageView.setImageBitmap(CommonUtils.toRoundBitmap(bitmap));
        }

        @Override
        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

        }
    }

    /**
     * Checkbox listener for a moderator row. The follow tasks read its position, checkBox and
     * adapter fields, so these fields are the state shared between the row and the tasks.
     */
    class FollowClickListener implements View.OnClickListener {
        // outer adapter, used by the follow and unfollow tasks
        final OnlineUsersAdapter adapter = OnlineUsersAdapter.this;
        int position;
        CheckBox checkBox;

        public FollowClickListener(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // The click has already toggled the box, so a logged-out click is undone by clearing
            // it.
            if (ApplicationContext.user == null) {
                ToastUtil.showToast(activity, "尚未登录 请登录后重试");
                checkBox.setChecked(false);
                return;
            }
            int userId = moderators.get(position).getUserId();
            // Because the box has already toggled, unchecked means unfollow and checked means
            // follow; each task restores the box if its request returns null.
            if (!checkBox.isChecked()) {
                //取消关注
                new UnfollowTask2(FollowClickListener.this, userId).execute();
            } else {
                //执行关注操作
                new FollowTask(FollowClickListener.this, userId).execute();
            }
        }
    }
}
