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

    FocusToggleHandler(ExpertListAdapter2 ExpertListAdapter, int position, View view) {
        this.adapter = ExpertListAdapter;
        this.position = position;
        this.view = view;
    }

    private final int position;
    private final View view;

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        String res = new String(arg2);
        Expert expert = (Expert) this.adapter.getItem(position);

        try {
            JSONObject json = new JSONObject(res);

            if ("200".equals(json.getString("status"))) {

                // UI 上直接修改，不重新拉取。
                expert.setFocus("Y".equals(expert.getFocus()) ? "N" : "Y");
                expert.setFansCount("Y".equals(expert.getFocus()) ? String.valueOf(Integer.parseInt(expert.getFansCount()) + 1) : String.valueOf(Integer
                        .parseInt(expert.getFansCount()) - 1));

            } else {
                Toast.makeText(adapter.context, json.getString("status") + ":" + json.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        view.setEnabled(true);
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        view.setEnabled(true);
    }
}
