/*
 * Feeds a chat ListView with LiveChatMsg rows and hosts the popup and dialogs those rows open.
 * Messages arrive through setChatMsgs, which drops blocked senders from the caller's list,
 * refreshes the rows and posts a scroll when the last message changes; setModerators fills the id
 * set that getView checks to show the avatar background. getView binds either a grey join notice
 * or a full message row and attaches listeners that carry the row position, so clicks read
 * chatMsgs by index when they fire. The popup and each dialog kind live in one field apiece, and
 * every show method dismisses the earlier instance first, so at most one of each is open.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.LiveVideoActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoPosterFragment;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.entity.TipInfo;
import com.lorrono.baodianshipin.entity.UserDetail;
import com.lorrono.baodianshipin.view.LiveChatMsg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The chat room's message list, for the poster's chat under a series or for a live room (exactly
 * one of posterFragment and liveActivity is set). A message row is a LiveChatMsg; a long press
 * offers like and report, the avatar opens the sender's profile (follow, block), a failed send
 * can be sent again and an image opens full screen. Messages of blocked users leave the list.
 */
public class ChatMsgAdapter extends BaseAdapter {

    /**
     * Context for inflating, image spans and every dialog built here.
     */
    final Activity activity;
    final LayoutInflater inflater;
    final ListView listView;
    /**
     * Replaced wholesale by setChatMsgs and shared with the caller, so removals of blocked
     * messages also change the caller's list.
     */
    List<ChatMessage> chatMsgs = new ArrayList<ChatMessage>();
    /**
     * Compared with ChatMessage.getUserId() by setChatMsgs and computeScroll; a set, so one id
     * appears once however often it is added.
     */
    final Collection<String> blockedUserIds = new HashSet<String>();
    final LiveVideoActivity liveActivity;
    final VideoPosterFragment posterFragment;
    /** Moderators' user ids, as text like ChatMessage.getUserId(). */
    private final Collection<String> moderatorIds = new HashSet<String>();
    /**
     * Compared by reference, not content: a new object with the same text still counts as a new
     * last message.
     */
    private ChatMessage lastShown;

    /**
     * Each of these four fields holds the single open instance of its kind, or null after its
     * dismiss method runs.
     */
    PopupWindow popupWindow;
    SendAgainDialog sendDialog;
    ShieldingUserDialog shieldingUserDialog;
    UserProfileDialog userProfileDialog;

    /**
     * Poster chat mode: liveActivity stays null for the adapter's whole life.
     */
    public ChatMsgAdapter(Activity activity, ListView listView, VideoPosterFragment posterFragment) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listView = listView;
        this.posterFragment = posterFragment;
        this.liveActivity = null;
    }

    /**
     * Live room mode: posterFragment stays null instead.
     */
    public ChatMsgAdapter(Activity activity, ListView listView, LiveVideoActivity liveActivity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listView = listView;
        this.posterFragment = null;
        this.liveActivity = liveActivity;
    }

    /**
     * Shows the given list (kept, not copied); messages of blocked users are taken out of it. A
     * new last message scrolls the list to the bottom.
     */
    public void setChatMsgs(List<ChatMessage> msgs) {
        chatMsgs = msgs;
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException; the caller's list must therefore allow
        // removal.
        for (Iterator<ChatMessage> it = chatMsgs.iterator(); it.hasNext();) {
            if (blockedUserIds.contains(it.next().getUserId())) {
                it.remove();
            }
        }
        // Notified before the scroll is posted so the new rows exist when it runs.
        notifyDataSetChanged();
        ChatMessage last = chatMsgs.isEmpty() ? null : chatMsgs.get(chatMsgs.size() - 1);
        // Example: a refresh that hands over the same list with the same last object does not
        // scroll; appending one message does.
        if (last != null && last != lastShown) {
            // Posted to the ListView's queue so it runs after the pending layout of the new rows.
            listView.post(new ScrollToBottomTask(this));
        }
        // Stored even when null, so after the list empties, the next message shown always scrolls.
        lastShown = last;
    }

    /** The rows a page of older messages adds at the top (those not from blocked users). */
    public int computeScroll(ArrayList<ChatMessage> older) {
        // Applies the same blocked filter as setChatMsgs, so it matches the rows that page will
        // add: 20 older messages with 3 from blocked users give 17.
        int rows = 0;
        for (ChatMessage m : older) {
            if (!blockedUserIds.contains(m.getUserId())) {
                rows++;
            }
        }
        return rows;
    }

    public void setModerators(ArrayList<UserDetail> moderators) {
        // Cleared first so a replacement list drops moderators no longer in it.
        moderatorIds.clear();
        for (UserDetail m : moderators) {
            // Stored as text so getView can look up ChatMessage.getUserId() directly.
            moderatorIds.add(String.valueOf(m.getUserId()));
        }
        // Rebinds the visible rows so moderator backgrounds update at once.
        notifyDataSetChanged();
    }

    /** The moderators' user ids as text, so that a message's getUserId() can be looked up. */
    public Collection<String> getModerators() {
        // Returns the live set rather than a copy; changes made through it show on the next
        // rebind.
        return moderatorIds;
    }

    /** The text with each face code (e.g. "[微笑]") drawn as its face. */
    public CharSequence getExpressionString(Context context, String text) {
        // A null text yields an empty spannable, so callers never get null back.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (ApplicationContext.faceList == null || text == null) {
            return spannable;
        }
        for (TipInfo face : ApplicationContext.faceList.getFaces()) {
            // Faces without a drawable are skipped, and so are empty codes, since indexOf of an
            // empty string matches at from and from would never advance.
            if (face.m_nResId == 0 || face.m_strTip == null || face.m_strTip.length() == 0) {
                continue;
            }
            int from = 0;
            int at;
            // Offsets in text and spannable are the same because the spannable copies its
            // characters. Example: in "a[微笑]b[微笑]" the code has length 4, so spans cover 1 to 5
            // and 6 to 10, and the search then ends.
            while ((at = text.indexOf(face.m_strTip, from)) >= 0) {
                spannable.setSpan(new ImageSpan(context, face.m_nResId), at, at + face.m_strTip.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Moving past the match keeps matches of one code from overlapping; codes of
                // different faces are searched separately and can both get spans.
                from = at + face.m_strTip.length();
            }
        }
        return spannable;
    }

    // ---------------------------------------------------------------- rows

    @Override
    public int getCount() {
        return chatMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when older messages are inserted at the
        // top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when it is a LiveChatMsg; anything else gets a fresh row.
        LiveChatMsg row = convertView instanceof LiveChatMsg ? (LiveChatMsg) convertView : new LiveChatMsg(activity);
        final ChatMessage msg = chatMsgs.get(position);
        // Any non-null value marks a join notice, whatever that value is.
        if (msg.getIsJoin() != null) {
            // A join notice: the text only.
            row.user_avatar.setVisibility(View.GONE);
            row.user_avatar_bg.setVisibility(View.GONE);
            row.user_sina_v.setVisibility(View.GONE);
            row.user_name.setVisibility(View.GONE);
            row.chat_image.setVisibility(View.GONE);
            row.user_tip_icon.setVisibility(View.GONE);
            row.chat_content.setTextColor(Color.GRAY);
            row.chat_content.setText(msg.getChatContent());
            // Clears a long press listener left by a recycled message row; the other listeners
            // stay but sit on hidden views.
            row.chat_msg_layout.setOnLongClickListener(null);
            return row;
        }
        // Shown again because a recycled row may have been a join notice; the avatar background,
        // badge, image and tip icon are set in every branch below.
        row.user_avatar.setVisibility(View.VISIBLE);
        row.user_name.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(msg.getUserAvatar(), row.user_avatar);
        row.user_avatar.setOnClickListener(new ProfileClickListener(position));
        row.user_avatar_bg.setVisibility(moderatorIds.contains(msg.getUserId()) ? View.VISIBLE : View.GONE);
        row.user_sina_v.setVisibility(msg.isUserVerified() ? View.VISIBLE : View.GONE);
        row.user_name.setText(msg.getUserName());
        // Zero means no colour, so the default grey applies; a fully transparent colour, also
        // zero, falls back too.
        row.user_name.setTextColor(msg.getColor() != 0 ? msg.getColor() : Color.parseColor("#666666"));
        row.chat_content.setTextColor(Color.parseColor("#333333"));
        row.chat_content.setText(getExpressionString(activity, msg.getChatContent()));

        String image = msg.getChatImageUrl();
        if (image != null && image.length() > 0) {
            row.chat_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(image.startsWith("file:") && !image.startsWith("file://")
                    ? "file://" + image.substring(5) : image, row.chat_image);
            row.chat_image.setOnClickListener(new ChatImageClickListener(this, msg));
        } else {
            row.chat_image.setVisibility(View.GONE);
        }

        // 1 sending, 3 failed (tap to send again), anything else sent.
        if (msg.getStatus() == 1) {
            row.user_tip_icon.setVisibility(View.VISIBLE);
            row.user_tip_icon.setImageResource(R.drawable.chat_msg_sending);
            // Cleared so a recycled row that showed a failed message does not keep its tap action.
            row.user_tip_icon.setOnClickListener(null);
        } else if (msg.getStatus() == 3) {
            row.user_tip_icon.setVisibility(View.VISIBLE);
            row.user_tip_icon.setImageResource(R.drawable.chat_msg_failed);
            row.user_tip_icon.setOnClickListener(new SendDialogClickListener(this, position));
        } else {
            row.user_tip_icon.setVisibility(View.GONE);
            row.user_tip_icon.setOnClickListener(null);
        }
        // The position is captured now and read again when the press happens.
        row.chat_msg_layout.setOnLongClickListener(new ChatMsgLongClickListener(this, position));
        return row;
    }

    // ---------------------------------------------------------------- like, report

    /** Likes a message on the server; called off the main thread. */
    public void sendChatLike(int roomId, int id) {
        // The request carries room_id plus the parameters from SerieDetailAdapter.userParams; the
        // reply goes to ChatLikeCallback.
        HttpRequester.getInstance().doPost(ApiUrls.getChatLikeUrl(id), SerieDetailAdapter.userParams("room_id", String.valueOf(roomId)),
                new ChatLikeCallback(this));
    }

    /**
     * Nulled even when not showing, so the next long press always builds a new popup.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /** The long press menu of a message: like and report, each greyed once done. */
    class ChatMsgLongClickListener implements View.OnLongClickListener {
        final ChatMsgAdapter adapter;
        final int position;

        ChatMsgLongClickListener(ChatMsgAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Keeps only one menu open when another message is long pressed.
            dismissPopupWindow();
            ChatMessage msg = chatMsgs.get(position);
            View menu = inflater.inflate(R.layout.chat_msg_popup, null);
            TextView like = (TextView) menu.findViewById(R.id.chat_popup_like);
            TextView report = (TextView) menu.findViewById(R.id.chat_popup_report);
            like.setOnClickListener(new LikeClickListener(this));
            report.setOnClickListener(new ReportClickListener(this));
            // Like and report status are asked for only with a signed-in user; otherwise both
            // entries keep their inflated state.
            if (ApplicationContext.user != null) {
                // Appended as a query, the viewer's id goes into both status requests.
                String me = "?user_id=" + ApplicationContext.user.getUserId();
                HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getChatLikeUrl(msg.getId()) + me,
                        new LikeStatusCallback(adapter, like));
                HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getChatReportCheckUrl(msg.getId()) + me,
                        new ReportStatusCallback(adapter, report));
            }
            // The final true makes the popup focusable, so it takes input while shown; outside
            // touches are enabled as well.
            popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            // Anchored under the message layout that was pressed.
            popupWindow.showAsDropDown(v);
            return true;
        }
    }

    // ---------------------------------------------------------------- sending again

    public void showSendDialog(Activity context, int position, LayoutInflater layoutInflater) {
        // The earlier dialog is closed first, so two send-again dialogs never stack.
        dismissSendDialog();
        sendDialog = new SendAgainDialog(this, position);
        // Inflates with the caller's inflater, not the adapter's own.
        View content = layoutInflater.inflate(R.layout.chat_send_again_dialog, null);
        content.findViewById(R.id.chat_send_again_ok).setOnClickListener(new SendMessageClickListener(sendDialog));
        content.findViewById(R.id.chat_send_again_cancel).setOnClickListener(new CancelSendListener(sendDialog));
        // The content is set before show so the dialog opens with its buttons wired.
        sendDialog.setContentView(content);
        sendDialog.show();
    }

    public void dismissSendDialog() {
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
        sendDialog = null;
    }

    /** Asks whether to send the failed message at position again. */
    class SendAgainDialog extends Dialog {
        final ChatMsgAdapter adapter;
        final int position;

        SendAgainDialog(ChatMsgAdapter adapter, int position) {
            // Always built on the adapter's activity, whatever context showSendDialog received.
            super(adapter.activity);
            this.adapter = adapter;
            this.position = position;
        }
    }

    // ---------------------------------------------------------------- profile, follow, block

    private class ProfileClickListener implements View.OnClickListener {
        final int position;

        ProfileClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only one profile dialog at a time.
            dismissUserProfileDialog();
            // The message object is fixed when the avatar is tapped; the position is kept only for
            // blocking.
            userProfileDialog = new UserProfileDialog(ChatMsgAdapter.this, chatMsgs.get(position), position);
            userProfileDialog.show();
        }
    }

    public void dismissUserProfileDialog() {
        if (userProfileDialog != null && userProfileDialog.isShowing()) {
            userProfileDialog.dismiss();
        }
        userProfileDialog = null;
    }

    /** The sender's profile: name, follower counts, follow toggle and block. */
    class UserProfileDialog extends Dialog {
        final ChatMsgAdapter adapter;
        final ChatMessage message;
        final int position;

        UserProfileDialog(ChatMsgAdapter adapter, ChatMessage message, int position) {
            super(adapter.activity);
            this.adapter = adapter;
            this.message = message;
            this.position = position;
            View content = inflater.inflate(R.layout.chat_user_profile, null);
            ImageLoader.getInstance().displayImage(message.getUserAvatar(), (ImageView) content.findViewById(R.id.profile_avatar));
            ((TextView) content.findViewById(R.id.profile_name)).setText(message.getUserName());
            TextView followers = (TextView) content.findViewById(R.id.profile_followers);
            TextView friends = (TextView) content.findViewById(R.id.profile_friends);
            // Placeholders shown until FollowCountCallback fills in the counts.
            followers.setText("0");
            friends.setText("0");
            CheckBox follow = (CheckBox) content.findViewById(R.id.profile_follow);
            View block = content.findViewById(R.id.profile_block);
            HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getUserFollowCountUrl(message.getUserId()),
                    new FollowCountCallback(this, followers, friends));
            // With no signed-in user the viewer never counts as the sender, so follow and block
            // stay visible.
            boolean self = ApplicationContext.user != null && ApplicationContext.user.getUserId().equals(message.getUserId());
            follow.setVisibility(self ? View.GONE : View.VISIBLE);
            block.setVisibility(self ? View.GONE : View.VISIBLE);
            // The follow state is asked for only when a signed-in user views someone else.
            if (ApplicationContext.user != null && !self) {
                HttpRequester.getInstance().doGetWithNoCache(
                        ApiUrls.getUserIsFollowingUrl(ApplicationContext.user.getUserId(), message.getUserId()),
                        new FollowStatusCallback2(this, message, follow));
            }
            // Wired even when hidden, so the listener is present whenever the view is visible.
            follow.setOnClickListener(new FollowClickListener(this, message, follow, followers));
            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocking works by position, so it reads chatMsgs again when the confirmation
                    // acts.
                    showShieldingUserDialog(UserProfileDialog.this.position);
                }
            });
            content.findViewById(R.id.profile_close).setOnClickListener(new ProfileDismissListener(this));
            setContentView(content);
        }
    }

    void showShieldingUserDialog(int position) {
        // Closes any earlier confirmation first, keeping one at a time.
        dismissShieldingUserDialog();
        shieldingUserDialog = new ShieldingUserDialog(this, position);
        shieldingUserDialog.show();
    }

    public void dismissShieldingUserDialog() {
        if (shieldingUserDialog != null && shieldingUserDialog.isShowing()) {
            shieldingUserDialog.dismiss();
        }
        shieldingUserDialog = null;
    }

    /** Confirms blocking the sender of the message at position. */
    class ShieldingUserDialog extends Dialog {
        final ChatMsgAdapter adapter;
        final int position;

        ShieldingUserDialog(ChatMsgAdapter adapter, int position) {
            super(adapter.activity);
            this.adapter = adapter;
            this.position = position;
            // Both buttons get their listeners before the content is set, so the dialog is
            // complete when shown.
            View content = inflater.inflate(R.layout.chat_block_dialog, null);
            content.findViewById(R.id.chat_block_ok).setOnClickListener(new BlockClickListener(this));
            content.findViewById(R.id.chat_block_cancel).setOnClickListener(new CancelBlockListener(this));
            setContentView(content);
        }
    }
}
