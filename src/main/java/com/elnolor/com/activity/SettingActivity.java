/*
 * Shows a settings screen in the shared titled layout: the title bar reads 设置, the content line
 * reads 版本： followed by Constant.VERSION, and the back control leaves through
 * ViewUtils.overridePendingTransitionBack instead of a plain finish().
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

/**
 * Settings (设置): a plain titled screen showing the app version.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, which would otherwise find
        // no views and throw on the casts.
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.tv_title_des)).setText("设置");
        ((TextView) findViewById(R.id.tv_content)).setText("版本：" + Constant.VERSION);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(SettingActivity.this);
            }
        });
    }
}
