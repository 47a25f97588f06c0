/*
 * Edits the user's organisation name. It pre-fills the field from the current org, and on done
 * replaces the org with a new OrgVO holding only the name. The name is returned to the caller as
 * the "data" extra. The "flag" extra only chooses the title: registration by default, or modify.
 */
package com.dorsania.nongxin.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.OrgVO;
import com.dorsania.nongxin.utils.ToastUtils;

public class WriteInfoActivityThird1 extends BaseActivity {

    private EditText orgName;

    private int flag;

    private static final int FLAG_REG = 0;
    private static final int FLAG_MODIFY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate. It falls back to FLAG_REG when the extra is
        // absent, as it is when WriteInfoActivityThird starts this screen.
        flag = this.getIntent().getIntExtra("flag", FLAG_REG);
        setContentView(R.layout.nx_activity_user_info_3_1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        orgName = getView(R.id.orgName);
    }

    @Override
    public void initData() {
        if (getUser().getOrg() != null) {
            orgName.setText(getUser().getOrg().getName());
            // The pre-filled name is selected, so typing replaces it.
            orgName.selectAll();
        }
    }

    @Override
    public void onRightBtnClick(View view) {
        if (orgName.getText().toString().equals("")) {
            ToastUtils.show("请填写所属单位");
        } else {
            OrgVO org = new OrgVO();
            org.setName(orgName.getText().toString());
            // Any earlier org, including its id, is replaced by this name-only object.
            getMyApplication().getUser().setOrg(org);
            Intent intent = new Intent();
            intent.putExtra("data", org.getName());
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
        // A flag other than 0 or 1 gives a null title.
        return flag == FLAG_REG ? "完善信息（3/4）" : flag == FLAG_MODIFY ? "所属单位" : null;
    }

}
