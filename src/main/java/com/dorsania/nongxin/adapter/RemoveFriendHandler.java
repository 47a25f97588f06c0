/*
 * Handles the server reply to removing a friend for one ExpertListAdapter2 row. On status "200",
 * the Expert is marked not a friend ("N") and the list is redrawn. The matching local contact is
 * then deleted through ContactManager by the friend's uid.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.im.manager.ContactManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除好友时返回的结果
 */
class RemoveFriendHandler extends AsyncHttpResponseHandler
{
	final ExpertListAdapter2 adapter;
	private final int position;

	private final String friendUid;

	/**
	 * The view that was disabled while the request ran. It is re-enabled on success and on
	 * failure.
	 */
	private final View itemView;

	RemoveFriendHandler(ExpertListAdapter2 expertAdapter, int position, String friendUid, View itemView)
	{
		adapter=expertAdapter;
		this.position = position;
		this.friendUid = friendUid;
		this.itemView = itemView;
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		String result = new String(responseBody);
		Expert expert = (Expert) adapter.getItem(position);

		try
		{
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if ("200".equals(status))
			{
				expert.setFriend("N");
				adapter.notifyDataSetChanged();
				// Removes the local contact only after the server confirms. Other statuses keep
				// it.
				ContactManager.deleteContactByFriendId(friendUid);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Redraws and re-enables whatever the status, including when the body is not valid JSON.
		adapter.notifyDataSetChanged();
		itemView.setEnabled(true);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		itemView.setEnabled(true);
	}
}
