/*
 * An Android Handler bound to an AssortExpertList: it stores the activity and passes each message
 * to Handler's default handling.
 */
package com.dorsania.nongxin.found;

import android.os.Handler;
import android.os.Message;

class AssortExpertHandler extends Handler {

    final AssortExpertList assortActivity;
    
    AssortExpertHandler(AssortExpertList activity ) {
        assortActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
