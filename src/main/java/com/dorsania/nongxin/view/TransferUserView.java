/*
 * Vertical tile showing a user's avatar above their name, with its layout inflated into itself.
 */
package com.dorsania.nongxin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;

/**
 * 转发过该动态的用户：头像和名字
 */
public class TransferUserView extends LinearLayout {

	public TransferUserView(Context context, UserVO user) {
		// user must not be null, since its name is read below.
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.views_card_padding);
		setPadding(padding, padding, padding, padding);
		LayoutInflater.from(context).inflate(R.layout.views_transfer_user, this, true);

		((TextView) findViewById(R.id.views_user_name)).setText(user.getUserName());
		// An empty avatar skips loading, so the image view keeps what the layout gives it rather
		// than displayImage's default avatar.
		if (StringUtils.isNotEmpty(user.getAvatar())) {
			MyApplication.getInstance().displayImage((ImageView) findViewById(R.id.views_user_avatar), user.getAvatar());
		}
	}
}
