/*
 * The base for the discovery screens. It swaps a FrameLayout's content between a data view and
 * inflated loading, not-found and no-network layouts. It also turns tag or skill lists into the
 * semicolon-separated id strings sent to the server.
 */
package com.dorsania.nongxin.found;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.login.BaseActivity;

import java.util.List;

/**
 * 发现页面的基类
 */
public abstract class FoundBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示数据的正常布局<br>
	 */
	protected void showDataPager(FrameLayout frameLayout, View view) {
		// Each show method empties the frame first, so exactly one state view is visible at a
		// time.
		frameLayout.removeAllViews();
		frameLayout.addView(view);
	}

	/**
	 * 显示加载中的布局
	 */
	protected void showLoadingPager(FrameLayout frameLayout) {
		frameLayout.removeAllViews();
		frameLayout.addView(View.inflate(this, R.layout.nx_layout_loading, null));
	}

	/**
	 * 显示未找到数据的布局
	 */
	protected void showNotFoundPager(FrameLayout frameLayout) {
		frameLayout.removeAllViews();
		frameLayout.addView(View.inflate(this, R.layout.nx_layout_nofound, null));
	}

	/**
	 * 显示未连接网络的布局
	 */
	protected void showNoNetPager(FrameLayout frameLayout) {
		frameLayout.removeAllViews();
		frameLayout.addView(View.inflate(this, R.layout.nx_layout_nonet, null));
	}

    /**
     * 将List转换成字符串，以分号分开
     */
    protected String listToString(List<?> list) {
        // TagVOs with ids 3 and 7 give 3;7. Any other element type adds the text null, and an
        // empty list returns an empty string.
        StringBuffer sb = new StringBuffer();
        for(Object object : list) {
            sb.append(
                    object instanceof TagVO ?
                            ((TagVO)object).getId() : object instanceof SkillVO ?
                            ((SkillVO)object).getId(): null
            ).append(";");
        }
        if(sb.length() > 0) {
            // Drops the separator that follows the last id.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
