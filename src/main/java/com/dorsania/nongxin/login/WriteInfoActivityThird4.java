/*
 * Edits the user's self-introduction in a text field, with a clear button, and on finish stores
 * the text on the user and returns it as "data".
 */
package com.dorsania.nongxin.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.utils.ToastUtils;

public class WriteInfoActivityThird4 extends BaseActivity implements View.OnClickListener {
    private int flag;
    private static final int FLAG_REG = 0;
    private static final int FLAG_MODIFY = 1;



    private EditText info;
    private ImageView iv_user_info_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra falls back to FLAG_REG, which picks the registration-step title.
        flag = getIntent().getIntExtra("flag", FLAG_REG);
        setContentView(R.layout.nx_activity_user_info_3_4);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        info = getView(R.id.info);
        iv_user_info_del = (ImageView)findViewById(R.id.iv_user_info_del);
        iv_user_info_del.setOnClickListener(this);
    }

    @Override
    public void initData() {
        info.setText(getUser().getSelfIntro());
        // Selecting the preloaded text lets new typing replace it at once.
        info.selectAll();
    }

    @Override
    public void onRightBtnClick(View view) {
        // Only an exactly empty string is refused; any other text is saved and returned with
        // RESULT_OK.
        if (info.getText().toString().equals("")) ToastUtils.show("请填写个人信息");
        else {
            getMyApplication().getUser().setSelfIntro(info.getText().toString());
            Intent intent = new Intent();
            intent.putExtra("data", info.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public String getRightBtnText() {
        return "完成";
    }

    @Override
    public String getTitleText() {
        if (flag == FLAG_REG) return "完善信息（3/4）";
        if (flag == FLAG_MODIFY) return "个人信息";
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_user_info_del:
                // The clear icon empties the field, so finishing then needs new text.
                info.setText("");
                break;
        }
    }
}
