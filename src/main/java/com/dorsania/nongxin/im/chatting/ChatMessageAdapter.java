/*
 * Turns a list of SDK chat messages into list rows. For each position getView builds a key from
 * getMaxLength and the message direction, and getRowRenderer resolves that key through RowType to
 * one of the shared renderers in rowRenderers. The renderer builds or reuses the row view, getView
 * shows or hides a time header, the renderer binds the message, and the visible sender name is
 * tinted. timeHeaderMsgIds forces a header on marked messages. playingPosition records which row's
 * voice clip is playing; the click and playback listeners read and update it.
 */
package com.dorsania.nongxin.im.chatting;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.dorsania.nongxin.im.chatting.util.TimeFormatter;
import com.dorsania.nongxin.im.chatting.util.VoicePlayer;
import com.dorsania.nongxin.im.chatting.model.row.ChatRowBase;
import com.dorsania.nongxin.im.chatting.model.row.ChatRowView;
import com.dorsania.nongxin.im.chatting.model.row.DescriptionRow;
import com.dorsania.nongxin.im.chatting.model.row.FileRow;
import com.dorsania.nongxin.im.chatting.model.row.ImageRow;
import com.dorsania.nongxin.im.chatting.model.row.LocationRow;
import com.dorsania.nongxin.im.chatting.model.row.NoticeRow;
import com.dorsania.nongxin.im.chatting.model.row.RowType;
import com.dorsania.nongxin.im.chatting.model.row.TextRow;
import com.dorsania.nongxin.im.chatting.model.row.VideoRow;
import com.dorsania.nongxin.im.chatting.model.row.VoiceRow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Held by reference: setMessages stores the caller's list itself, and release sets it to null,
     * which getCount treats as empty.
     */
    private List<ECMessage> messages;
    private int paddingHorizontal;
    private ChattingActivity activity;
    /**
     * Index 0 colours the time header text and index 1 colours the visible sender name.
     */
    private ColorStateList[] nameColors;
    /**
     * One renderer instance per row type id, shared by every row of that type; registerRowTypes
     * fills ids 1 to 8.
     */
    private HashMap<Integer, ChatRowBase> rowRenderers;
    private String sessionId;
    protected View.OnClickListener clickListener;
    private int paddingVertical;
    /**
     * Position of the row whose voice message is playing, or -1 when none is playing.
     */
    public int playingPosition = -1;
    /**
     * Message ids that get a time header whatever the gap to the previous message; duplicates may
     * be added and do not change the contains test.
     */
    private ArrayList<String> timeHeaderMsgIds;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public ChatMessageAdapter(ChattingActivity chattingActivity, String sessionId) {
        this.activity = chattingActivity;
        this.sessionId = sessionId;
        this.rowRenderers = new HashMap<Integer, ChatRowBase>();
        this.timeHeaderMsgIds = new ArrayList<String>();
        // Renderers must exist before any row is drawn, because getRowRenderer only looks them up.
        registerRowTypes();
        this.messages = new ArrayList<ECMessage>();
        // MessageClickListener ignores the second argument.
        this.clickListener = new MessageClickListener(chattingActivity, null);
        // These values go straight to setPadding, so they are pixels: 12 left and right, 4 top and
        // bottom.
        this.paddingVertical = 4;
        this.paddingHorizontal = 12;
        ColorStateList[] colors = new ColorStateList[2];
        colors[0] = chattingActivity.getResources().getColorStateList(R.color.white);
        colors[1] = chattingActivity.getResources().getColorStateList(R.color.chatroom_user_displayname_color);
        this.nameColors = colors;
    }

    public void setMessages(List<ECMessage> list) {
        // The held list is cleared before the new one is adopted, so a list passed in an earlier
        // call is emptied here; passing null leaves the old list object in place but empty.
        this.messages.clear();
        if (list != null) {
            this.messages = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Each id registered here must equal an id that RowType supplies to getRowRenderer; otherwise
     * the lookup returns null.
     */
    void registerRowTypes() {
        this.rowRenderers.put(Integer.valueOf(1), new TextRow(1));
        this.rowRenderers.put(Integer.valueOf(2), new VoiceRow(2));
        this.rowRenderers.put(Integer.valueOf(3), new FileRow(3));
        this.rowRenderers.put(Integer.valueOf(4), new ImageRow(4));
        this.rowRenderers.put(Integer.valueOf(5), new LocationRow(5));
        this.rowRenderers.put(Integer.valueOf(6), new VideoRow(6));
        this.rowRenderers.put(Integer.valueOf(7), new DescriptionRow(7));
        this.rowRenderers.put(Integer.valueOf(8), new NoticeRow(8));
    }

    @Override
    public int getCount() {
        if (this.messages == null) {
            return 0;
        }
        return this.messages.size();
    }

    /**
     * Returns null only for an empty list; an out-of-range position on a non-empty list throws
     * from List.get.
     */
    public ECMessage getMessage(int position) {
        if (getCount() == 0) {
            return null;
        }
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (getCount() == 0) {
            return 0L;
        }
        return this.messages.get(position).getId();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        ECMessage message = getMessage(position);

        if (message != null) {
            // the time header shows on the first row, on marked rows and after a gap of three minutes
            int showTime = position == 0 ? 1 : 0;
            if (position != 0) {
                ECMessage previousMessage = getMessage(position - 1);
                // Example: previous message at t and this one at t + 179999 ms gives no header
                // unless the id is marked; at t + 180000 ms a header shows, because the test is
                // >=.
                if ((this.timeHeaderMsgIds.contains(message.getMsgId())) || (message.getMsgTime() - previousMessage.getMsgTime() >= 180000L)) {
                    showTime = 1;
                }

            }

            ChatRowView chatRowView;
            // File messages with a lower-case jpg or png extension use key 200 like images. Other
            // files, amr ones too (their body is no voice body), use key 1024.
            if (message.getType() == ECMessage.Type.FILE) {
                // The body must be an ECFileMessageBody. The extension test is case-sensitive, so
                // a JPG extension takes key 1024.
                String fileExt = ((ECFileMessageBody) message.getBody()).getFileExt();
                if (!TextUtils.isEmpty(fileExt) && (("jpg".equals(fileExt)) || ("png".equals(fileExt)))) {
                    chatRowView = getRowRenderer(200, (message.getDirection() == ECMessage.Direction.SEND));
                } else if (!TextUtils.isEmpty(fileExt) && ("amr".equals(fileExt))) {
                    chatRowView = getRowRenderer(1024, (message.getDirection() == ECMessage.Direction.SEND));
                } else {
                    chatRowView = getRowRenderer(1024, (message.getDirection() == ECMessage.Direction.SEND));
                }
            } else {
                chatRowView = getRowRenderer(getMaxLength(message.getType()), (message.getDirection() == ECMessage.Direction.SEND));
            }

            // The renderer decides whether convertView is reused; the returned view must carry a
            // RowViewHolder as its tag, which the next line relies on.
            rowView = chatRowView.buildChatView(LayoutInflater.from(activity), convertView);
            RowViewHolder rowViewHolder = (RowViewHolder) rowView.getTag();
            // Both branches set visibility because row views are recycled; without the GONE branch
            // a reused view would keep the previous row's header.
            if (showTime != 0) {
                rowViewHolder.getTimeView().setVisibility(View.VISIBLE);
                rowViewHolder.getTimeView().setBackgroundResource(R.drawable.ytx_chat_tips_bg);
                rowViewHolder.getTimeView().setText(TimeFormatter.formatTime(message.getMsgTime(), TimeFormatter.STYLE_DATE_TIME).trim());
                rowViewHolder.getTimeView().setTextColor(this.nameColors[0]);
                rowViewHolder.getTimeView().setPadding(this.paddingHorizontal, this.paddingVertical, this.paddingHorizontal, this.paddingVertical);
            } else {
                rowViewHolder.getTimeView().setVisibility(View.GONE);
            }
            // Binding runs before the name styling, so the visibility checked below is the one the
            // renderer just set.
            chatRowView.bindChatData(this.activity, rowViewHolder, message, position, sessionId);
            if ((rowViewHolder.getDisplayNameView() != null) && (rowViewHolder.getDisplayNameView().getVisibility() == View.VISIBLE)) {
                rowViewHolder.getDisplayNameView().setTextColor(this.nameColors[1]);
                rowViewHolder.getDisplayNameView().setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            }
        }
        // Null only when the list is empty.
        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects getItemViewType to return a value from 0 to this count minus one, so
        // each renderer's getChatViewType must stay in that range.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        ECMessage message = getMessage(position);
        int maxLength = getMaxLength(message.getType());
        ChatRowView chatRowView = getRowRenderer(maxLength, (message.getDirection() == ECMessage.Direction.SEND));
        return chatRowView.getChatViewType();
    }

    public ChatRowView getRowRenderer(int maxLength, boolean send) {
        // row keys look like "C2000T" (sent) or "C2000R" (received)
        StringBuilder builder = new StringBuilder("C").append(maxLength);
        if (send) {
            builder.append("T");
        } else {
            builder.append("R");
        }
        RowType rowType = RowType.fromKey(builder.toString());
        // HashMap.get returns null for an id that registerRowTypes did not register.
        return this.rowRenderers.get(rowType.getId().intValue());
    }

    public void addFirstMessageId() {
        ECMessage firstMessage;
        // Marks the message now at position 0 so it keeps its time header after rows are placed
        // above it; position 0 shows a header anyway.
        if ((getCount() > 0) && ((firstMessage = getMessage(0)) != null)) {
            this.timeHeaderMsgIds.add(firstMessage.getMsgId());
        }

    }

    /**
     * Only stores the position; the caller must call notifyDataSetChanged to redraw, as
     * MessageClickListener does.
     */
    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    /**
     * Stops the shared player and resets the position, but rows are not redrawn until refresh or
     * another notify.
     */
    public void stopVoicePlayback() {
        this.playingPosition = -1;
        VoicePlayer.getInstance().stop();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * After this, getCount reports 0, but methods that use messages, timeHeaderMsgIds or
     * rowRenderers must not be called.
     */
    public void release() {
        if (this.messages != null) {
            this.messages.clear();
            this.messages = null;
        }
        // Clears the memory cache of the shared ImageLoader instance, which affects every screen
        // that uses it.
        ImageLoader.getInstance().clearMemoryCache();
        if (this.timeHeaderMsgIds != null) {
            this.timeHeaderMsgIds.clear();
            this.timeHeaderMsgIds = null;
        }
        if (this.rowRenderers != null) {
            this.rowRenderers.clear();
            this.rowRenderers = null;
        }
        this.clickListener = null;
    }

    /**
     * Returns the number that getRowRenderer puts into the row key. FILE and VIDEO both give 1024
     * and so share a key; any other type gives 0.
     */
    public static int getMaxLength(ECMessage.Type msgType) {
        int i = 0;
        if (msgType == ECMessage.Type.TXT) {
            i = 2000;
        } else if (msgType == ECMessage.Type.VOICE) {
            i = 60;
        } else if (msgType == ECMessage.Type.FILE) {
            i = 1024;
        } else if (msgType == ECMessage.Type.IMAGE) {
            i = 200;
        } else if (msgType == ECMessage.Type.VIDEO) {
            i = 1024;
        }
        return i;
    }

    /**
     * Maps type and direction to a RowType id: text uses the description rows, video shares the
     * file rows, and an unlisted type gives -1. Any direction other than RECEIVE counts as
     * transmit.
     */
    public Integer getRowTypeKey(ECMessage message) {
        ECMessage.Type mType = message.getType();
        ECMessage.Direction direction = message.getDirection();
        Integer i = Integer.valueOf(-1);
        if (mType == ECMessage.Type.TXT) {
            if (direction == ECMessage.Direction.RECEIVE) {
                i = RowType.DESCRIPTION_ROW_RECEIVED.getId();
            } else {
                i = RowType.DESCRIPTION_ROW_TRANSMIT.getId();
            }
        } else if (mType == ECMessage.Type.VOICE) {
            if (direction == ECMessage.Direction.RECEIVE) {
                i = RowType.VOICE_ROW_RECEIVED.getId();
            } else {
                i = RowType.VOICE_ROW_TRANSMIT.getId();
            }
        } else if (mType == ECMessage.Type.FILE) {
            if (direction == ECMessage.Direction.RECEIVE) {
                i = RowType.FILE_ROW_RECEIVED.getId();
            } else {
                i = RowType.FILE_ROW_TRANSMIT.getId();
            }
        } else if (mType == ECMessage.Type.VIDEO) {
            if (direction == ECMessage.Direction.RECEIVE) {
                i = RowType.FILE_ROW_RECEIVED.getId();
            } else {
                i = RowType.FILE_ROW_TRANSMIT.getId();
            }
        } else if (mType == ECMessage.Type.IMAGE) {
            if (direction == ECMessage.Direction.RECEIVE) {
                i = RowType.IMAGE_ROW_RECEIVED.getId();
            } else {
                i = RowType.IMAGE_ROW_TRANSMIT.getId();
            }
        }
        return i;
    }
}
