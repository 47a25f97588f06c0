/*
 * Handles the reply to a follow/unfollow request for one ExpertListAdapter2 row. On status "200"
 * it flips the Expert's focus flag between "Y" and "N" and adjusts the fan count locally, without
 * fetching again. Any other status shows a toast with the status and message. In every case the
 * list is refreshed and the clicked view is enabled again.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;
import android.widget.Toast;

import com.dorsania.nongxin.entry.Expert;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class FocusToggleHandler extends AsyncHttpResponseHandler {
    final ExpertListAdapter2 adapter;

    FocusToggleHandler(ExpertListAdapter2 expertAdapter, int position, View view) {
        this.adapter = expertAdapter;
        this.position = position;
        this.view = view;
    }

    private final int position;
    private final View view;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String res = new String(responseBody);
        Expert expert = (Expert) this.adapter.getItem(position);

        try {
            JSONObject json = new JSONObject(res);

            if ("200".equals(json.getString("status"))) {

                // UI 上直接修改，不重新拉取。
                expert.setFocus("Y".equals(expert.getFocus()) ? "N" : "Y");
                // Reads the flag after the flip. For example, going from "N" to "Y" with fansCount
                // "12" gives "13", and going from "Y" to "N" gives "11". A non-numeric count
                // throws NumberFormatException, which the JSONException catch does not handle.
                expert.setFansCount("Y".equals(expert.getFocus()) ? String.valueOf(Integer.parseInt(expert.getFansCount()) + 1) : String.valueOf(Integer
                        .parseInt(expert.getFansCount()) - 1));

            } else {
                // Also needs a "message" key. If it is missing, a JSONException is thrown and
                // caught below, so no toast appears.
                Toast.makeText(adapter.context, json.getString("status") + ":" + json.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        view.setEnabled(true);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure the Expert is left unchanged; only the view is enabled again.
        view.setEnabled(true);
    }
}
