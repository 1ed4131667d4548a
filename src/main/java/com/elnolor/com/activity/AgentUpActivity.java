package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

/**
 * The agent upgrade (代理升级). Nothing in the app says what it asks, so it is a plain titled
 * screen.
 */
public class AgentUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.tv_title_des)).setText("代理升级");
        ((TextView) findViewById(R.id.tv_content)).setText("代理升级请联系客服办理");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(AgentUpActivity.this);
            }
        });
    }
}
