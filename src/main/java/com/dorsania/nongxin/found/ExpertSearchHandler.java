/*
 * Does the same work for ExpertListSearch: on message 0 it stops the result list's refresh, shows
 * the data view in the container and redraws the results. Other codes do nothing, and the work
 * runs on the looper of the thread that built it.
 */
package com.dorsania.nongxin.found;

import android.os.Handler;
import android.os.Message;

class ExpertSearchHandler extends Handler {
    final ExpertListSearch search;

     public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0: // 更新列表数据
        	search.resultListView.stopRefresh();
        	search.showDataPager(search.container, search.resultListView);
        	search.resultAdapter.notifyDataSetChanged();
        	break;
        
        default:
            break;
        }
    }

    ExpertSearchHandler(ExpertListSearch expertlistsearch) {
        super();
        search = expertlistsearch;
    }

}
