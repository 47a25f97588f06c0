/*
 * Shows the comments of one feed item as rows: commenter avatar, name, region, organisation, the
 * comment text with a "who replied to whom" prefix, a relative publish time and an optional image
 * grid. setComments supplies the rows. setFeed must be called before a row's top layout is tapped,
 * because CommentMenuClickListener reads feed to decide delete rights. Tapping the avatar opens
 * the expert page through ExpertClickListener. Tapping the top layout opens the like/delete popup,
 * whose actions reach the server through removeComment and favorite. The constructor casts its
 * context to Activity and reads the display width used to size the image grid.
 */
package com.dorsania.nongxin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.GridViewHelper;
import com.dorsania.nongxin.entry.CommentVO;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.utils.DateUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.view.BaseFeedClickListener;
import com.dorsania.nongxin.view.MyGridView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommentAdapter extends BaseAdapter {
    Context context;
    AQuery queryHelper;
    private List<CommentVO> comments;
    private LayoutInflater inflater;

    /**
     * The feed these comments belong to; its publisher decides who may delete comments in
     * CommentMenuClickListener.
     */
    FeedVO feed;
    
    /**
     * Screen width in pixels, read once in the constructor and used as the base for every image
     * grid width.
     */
    float screenWidth;
    
    /**
     * Holds the popup most recently opened by CommentMenuClickListener; each tap replaces it with
     * a new one.
     */
    PopupWindow popupWindow;

    public final class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView city;
        public TextView company;
        public ImageView picture;
        public MyGridView gridView;
        public TextView time;
        public LinearLayout topLayout;
        public TextView content;

        public String uid;
    }

    
    public FeedVO getFeed() {
        return feed;
    }

    public void setFeed(FeedVO feed) {
        this.feed = feed;
    }

    public CommentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        
        // 取得参考值 用来设置 gridview
        Display currentDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        screenWidth = dm.widthPixels;

        queryHelper = new AQuery(context);
    }

    public List<CommentVO> getComments() {
        return comments;
    }

    public void setComments(List<CommentVO> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return (comments == null) ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null guard, but with a null list getCount reports 0, so the
        // list never asks for an item.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated row are made for every position, so no state from
        // another comment is carried into this row.
        ViewHolder holder = new ViewHolder();
        convertView = inflateItemView(convertView, parent, holder);
        convertView.setTag(holder);

        // recycle points the shared AQuery at this row; the same instance is handed on to the
        // image grid adapter.
        AQuery aq = queryHelper.recycle(convertView);
        bindView(holder, convertView, parent, position, aq);

        return convertView;
    }

    public View inflateItemView(View convertView, ViewGroup parent, ViewHolder holder) {
        convertView = inflater.inflate(R.layout.nx_feed_comment_list_item, parent, false);

        // 设置各个控件
        holder.avatar = (ImageView) convertView.findViewById(R.id.forum_list_item_avatar);
        holder.name = (TextView) convertView.findViewById(R.id.forum_list_item_name);
        holder.city = (TextView) convertView.findViewById(R.id.city);
        holder.company = (TextView) convertView.findViewById(R.id.company);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.content = (TextView) convertView.findViewById(R.id.comment);
        holder.picture = (ImageView) convertView.findViewById(R.id.forum_list_item_pic);
        holder.gridView = (MyGridView) convertView.findViewById(R.id.forum_list_item_gridview);
        holder.topLayout = (LinearLayout) convertView.findViewById(R.id.top_layout);
        return convertView;
    }

    public void bindView(ViewHolder holder, View convertView, ViewGroup parent, int position, AQuery aq) {
        // 设置控件的数据
        CommentVO comment = (CommentVO) getItem(position);

        if (comment != null) {

            if (StringUtils.isNotEmpty(comment.getUser().getAvatar())) {
                MyApplication.getInstance().displayImage(holder.avatar, comment.getUser().getAvatar());
            } else {
                holder.avatar.setImageResource(R.drawable.default_avatar);
            }
            
            // The uid stored as the avatar's tag is what ExpertClickListener reads to open the
            // expert page.
            holder.avatar.setTag(comment.getUser().getUid());
            holder.avatar.setOnClickListener(new ExpertClickListener(this));

            // Appending "" turns a null name into the text "null" instead of throwing.
            holder.name.setText(comment.getUser().getUserName() + "");
            
            // The region lookup is wrapped because a missing region would throw; the city view
            // then keeps the text from the layout.
            try {
                holder.city.setText(comment.getUser().getRegion().getName() + "");
            }catch (Exception e) {
                e.printStackTrace();
            }
            
            holder.company.setText(comment.getUser().getOrg().getName() + "");
            String commentString = "";
            // Builds the name prefix. If user A replies to user B, the prefix is "A回复B:". If the
            // reply target is A themself, it is just "A:", whether or not A owns the feed. With no
            // reply target or no owner, the prefix stays empty.
            if (comment.getReplyToUser() != null && comment.getOwner() != null) {
                if (comment.getUser().getUid().equalsIgnoreCase(comment.getReplyToUser().getUid()) && comment.getUser().getUid().equalsIgnoreCase(comment.getOwner().getUid())) {
                    // user 和 replytoUser 是同一个人 而且还是动态主人
                    commentString = comment.getUser().getUserName() + ":";
                } else if (comment.getUser().getUid().equalsIgnoreCase(comment.getReplyToUser().getUid()) && !comment.getUser().getUid().equalsIgnoreCase(comment.getOwner().getUid())) {
                    // user 和 replytoUser 是同一个人 但是不是动态主人
                    commentString = comment.getUser().getUserName() + ":";
                } else {
                    // user 和 replytoUser 不 是同一个人
                    commentString = comment.getUser().getUserName() + "回复" + comment.getReplyToUser().getUserName() + ":";
                }

            }
            
            if (StringUtils.isNotEmpty(comment.getContent())) {
                // The text is the prefix, a space, then the content cleaned by formatContent.
                holder.content.setText(commentString + " " + formatContent(comment.getContent()));
            } else {
                holder.content.setVisibility(View.GONE);
            }
            
            // publishTime is a numeric string. A non-numeric value throws NumberFormatException
            // here, outside any try.
            Date publishDate = DateUtils.parseDate(DateUtils.formatDateMinute(Long.valueOf(comment.getPublishTime())));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // In the "yyyy-MM-dd HH:mm" pattern, substring(11) is the "HH:mm" part that follows
            // the 今天/昨天/前天 labels below.
            String dateAndtime = DateUtils.formatDate(publishDate, "yyyy-MM-dd HH:mm");
            
            String nowDate = dateFormat.format(new Date());
            // "Same day" is decided by comparing the yyyy-MM-dd strings of now and of the publish
            // date.
            if (nowDate.equals(DateUtils.formatDateOnly(publishDate.getTime()))) {
                holder.time.setText("今天 " + dateAndtime.substring(11));
            } else {
                try {
    
                    // Today is reparsed from its date-only string, so it starts at midnight. The
                    // relative day name then picks the 昨天 or 前天 label, and any other day shows the
                    // full date and time. If anything throws, the time view keeps its layout text.
                    String relativeDate = DateUtils.getRelativeDayName(dateFormat.parse(nowDate), Long.parseLong(comment.getPublishTime()));
                    
                    if ("昨天".equals(relativeDate)){
                        holder.time.setText("昨天 " + dateAndtime.substring(11));
                    } else if ("前天".equals(relativeDate)) {
                        holder.time.setText("前天 " + dateAndtime.substring(11));
                    }else {
                        holder.time.setText(dateAndtime);
                    }
                } catch (Exception e) {
                     
                    e.printStackTrace();
                }
            }


            // Both image views start hidden. Only the grid is shown again, and only when the
            // comment has images.
            holder.picture.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);

            if (comment.getImages() != null && comment.getImages().size() > 0) {
                ArrayList<String> url = new ArrayList<String>();
            	ArrayList<String> thumb = new ArrayList<String>();
            	for (SourceVO sv : comment.getImages()) {
            		url.add(sv.getUrl());
            		thumb.add(sv.getThumb());
            	}

                holder.gridView.setVisibility(View.VISIBLE);
                GridViewHelper gvHelper = new GridViewHelper(context);
                int gridviewWidth;
                // Two or four images use two columns at about two thirds of the three-column
                // width, so tiles keep a similar size. Example: on a 1080 px screen where dip2px
                // gives 120 for 40 and 15 for 5, the base width is 960. With two columns it
                // becomes 960/3*2 + 15 = 655. Any other count uses three columns at 960.
                if(url.size() == 4 || url.size() == 2) {//图片数量为2 或 4的时候
                    holder.gridView.setNumColumns(2);
                    gridviewWidth = (int) screenWidth - gvHelper.dip2px(context, 40.0F);
                    
                    gridviewWidth = gridviewWidth/3*2 + gvHelper.dip2px(context, 5.0F);
                } else {
	                holder.gridView.setNumColumns(3);
                    gridviewWidth = (int) screenWidth - gvHelper.dip2px(context, 40.0F);
                }

                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(0, gvHelper.dip2px(context, 5.0F), 0, 0);
                holder.gridView.setLayoutParams(linearLayoutParams);
                
                // Thumbnails and full URLs are passed as two lists in the same order, one pair per
                // SourceVO.
                holder.gridView.setAdapter(new ImageGridAdapter(thumb, url, context, aq));
                
            }
            
            // 点击事件 赞/删 评论
            holder.topLayout.setOnClickListener(new CommentMenuClickListener(this, comment));
        
        }
    }
    
    /**
     * Turns full-width brackets and exclamation marks into ASCII, drops 『 and 』, then trims.
     * Example: "【好】！『x』 " becomes "[好]!x".
     */
    public String formatContent(String content) throws PatternSyntaxException {
        content =  content.replaceAll("【", "[");
        content =  content.replaceAll("】", "]");        
        content =  content.replaceAll("！","!");
        
        Pattern p = Pattern.compile("[『』]");        
        Matcher m = p.matcher(content);
        
        return m.replaceAll("").trim();
    }
    
    /**
     * 删除评论
     */
    final void removeComment(String commentId) {

        // Requires a signed-in user, because getUser().getUid() is read. The reply is handled by
        // DeleteCommentResponseHandler, which is given this adapter.
        RequestParams params = new RequestParams();
        params.add("uid", MyApplication.getInstance().getUser().getUid());
        params.add("commentId", commentId);

        String url = "http://service.example:8080/nongxin/feed/removeComment";
        MyApplication.httpClient.post(url, params, new DeleteCommentResponseHandler(this));
    }

    /**
     * 赞
     */
    final void favorite(String feedId, String type) {

        // Sends the signed-in uid, the feed id and the type. EmptyResponseHandler receives the
        // reply with this adapter.
        RequestParams params = new RequestParams();
        params.add("uid", MyApplication.getInstance().getUser().getUid());
        params.add("feedId", feedId);
        params.add("type", type);

        String url = "http://service.example:8080/nongxin/feed/doFavorite";
        MyApplication.httpClient.post(url, params, new EmptyResponseHandler(this));
    }
    
    class FeedClickListener extends BaseFeedClickListener {

        FeedVO feed;

        public FeedClickListener(String bucket, FeedVO vo, Context context) {
            super(bucket, context);
            this.feed = vo;
        }

        @Override
        public void onClick(View v) {
            // The feed travels under the "feedvo" extra. The intent is started from the adapter's
            // context.
            Intent intent = new Intent();
            intent.putExtra("feedvo", feed);
            CommentAdapter.this.context.startActivity(intent);
        }

        @Override
        public void onViewClick(View v) {
            super.onViewClick(v);
        }

    }
}
