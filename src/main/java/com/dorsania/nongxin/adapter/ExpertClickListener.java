/*
 * Opens ExpertInformationActivity for the uid held in the clicked view's tag, passing it under the
 * "DORSANIA_NX_EXPERTINFO_UID" extra. CommentAdapter sets that tag on the avatar before attaching
 * this listener.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.found.ExpertInformationActivity;

/**
 * 进入专家信息界面
 */
class ExpertClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    ExpertClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ExpertInformationActivity.class);
        // The tag must be a String or null; any other type throws ClassCastException.
        intent.putExtra("DORSANIA_NX_EXPERTINFO_UID", (String) v.getTag());
        adapter.context.startActivity(intent);
    }
}
