/*
 * Keeps FindNewFarmerBate's expert rows in step with a user changed elsewhere. On a
 * USER_REFRESH_ACTION broadcast, it copies the focus and friend values of the UserVO stored under
 * "USER" onto the expert with the same uid.
 */
package com.dorsania.nongxin.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.UserVO;

class UserRefreshReceiver extends BroadcastReceiver {
    final FindNewFarmerBate bate;

    UserRefreshReceiver(FindNewFarmerBate bate) {
        this.bate = bate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"USER_REFRESH_ACTION".equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        UserVO user = (UserVO) bundle.get("USER");
        for (Expert u : bate.expertList) {
            if (u.getUid().equals(user.getUid())) {
            	u.setFocus(user.getFocus());
                u.setFriend(user.getFriend());
                // Stops at the first matching uid, so any later duplicate keeps its old values.
                break;
            }
        }
        // The adapter redraws even when no uid matched.
        bate.farmerAdapter.notifyDataSetChanged();
    }
}
