/*
 * Fills four text views, each with a fixed label followed by the value stored under a key, such as
 * "姓名：" plus the value of "merchantCnName"; back leaves with the app's back transition.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

/**
 * Real-name data (实名): the stored name, ID number and bank card.
 */
public class CustomerinfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerinfo);
        ((TextView) findViewById(R.id.tv_title_des)).setText("实名信息");
        show(R.id.tv_name, "姓名：", "merchantCnName");
        show(R.id.tv_idcard, "身份证号：", "idCardNumber");
        show(R.id.tv_bankcard, "结算卡号：", "bankAccount");
        show(R.id.tv_bank, "开户行：", "bankDetail");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(CustomerinfoActivity.this);
            }
        });
    }

    /**
     * The label and stored value are joined as they are; the value is read once per field, when
     * the screen is created.
     */
    private void show(int id, String label, String key) {
        ((TextView) findViewById(id)).setText(label + StorageCustomerInfo02Util.getInfo(key, this));
    }
}
