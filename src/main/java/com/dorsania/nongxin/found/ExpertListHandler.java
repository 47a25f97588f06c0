/*
 * When ExpertListResponseHandler posts message 0, this ends the pull refresh, swaps the container
 * to the data view and redraws the expert list. It runs on the looper of the thread that built it,
 * and other message codes are ignored.
 */
package com.dorsania.nongxin.found;

import android.os.Handler;
import android.os.Message;

class ExpertListHandler extends Handler {
	final ExpertList list;

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0: // 更新列表数据
        	list.expertListView.stopRefresh();
	        list.showDataPager(list.container, list.expertListView);
			list.expertAdapter.notifyDataSetChanged();
        	break;
        
        default:
            break;
        }
    }

    ExpertListHandler(ExpertList expertlist) {
        super();
        list = expertlist;
    }
}
