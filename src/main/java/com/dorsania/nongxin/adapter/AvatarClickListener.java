/*
 * Handles a tap on an avatar in the collect feed: it reads the uid stored in the tapped view's tag
 * and opens ExpertInformationActivity with that uid as an extra, started from the adapter's
 * context.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.found.ExpertInformationActivity;

class AvatarClickListener implements View.OnClickListener {
	final CollectFeedListAdapter adapter;
    AvatarClickListener(CollectFeedListAdapter feedAdapter) {this.adapter=feedAdapter;}

    @Override
    public void onClick(View v) {
        // The tag must hold a String or null; any other tag type makes this cast throw
        // ClassCastException before the screen opens.
        String uid = (String) v.getTag();
        Intent intent = new Intent(adapter.context, ExpertInformationActivity.class);
        intent.putExtra("DORSANIA_NX_EXPERTINFO_UID",uid);
        adapter.context.startActivity(intent);
    }
}
