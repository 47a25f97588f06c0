/*
 * Receives the server's reply to a feed deletion started from the feed list adapter. On success it
 * logs the reply, closes the detail screen if that is where the adapter lives, broadcasts
 * ACTION_FEED_DELETED and shows a toast; on failure nothing happens.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.util.Log;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.feed.FeedDetailActivity;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class DeleteFeedResponseHandler extends AsyncHttpResponseHandler {

    final FeedListAdapter adapter;

    DeleteFeedResponseHandler(FeedListAdapter feedListAdapter) {
        adapter = feedListAdapter;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            byte[] responseBody) {
        Log.d("deleteFeed====", new String(responseBody));
        // Only a FeedDetailActivity host is closed; a list host stays open and relies on the
        // broadcast instead.
        if (adapter.context instanceof FeedDetailActivity) {
            ((FeedDetailActivity) adapter.context).finish();
        }
        // finish() only asks Android to close the activity, so the same context can still send the
        // broadcast and show the toast below.
        Intent mIntent = new Intent();
        mIntent.setAction(AppConstants.ACTION_FEED_DELETED);
        adapter.context.sendBroadcast(mIntent);
        ToastUtils.show(adapter.context, "已删除", "");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            byte[] responseBody, Throwable error) {

    }
}
