/*
 * Opens the expert information screen for the user whose uid is stored as the tapped view's tag.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.found.ExpertInformationActivity;

class ExpertInfoClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;

    ExpertInfoClickListener(FeedListAdapter feedListAdapter) {
        adapter = feedListAdapter;
    }

    @Override
    public void onClick(View v) {
        // The screen opens when no user is signed in or the tag is someone else's uid; tapping
        // one's own entry does nothing.
        if (adapter.user == null || !adapter.user.getUid().equals((String) v.getTag())) {
            Intent intent = new Intent(adapter.context, ExpertInformationActivity.class);
            intent.putExtra("DORSANIA_NX_EXPERTINFO_UID",
                    (String) v.getTag());
            adapter.context.startActivity(intent);
        }
    }
}
