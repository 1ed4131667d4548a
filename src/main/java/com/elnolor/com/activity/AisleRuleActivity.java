/*
 * Shows the text from the extra "rule" under a fixed title; a missing extra leaves the text empty,
 * and the back row simply finishes.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvanix.com.R;

/**
 * A channel's rules (通道简介): shows the text of the extra "rule".
 */
public class AisleRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aisle_rule);
        ((TextView) findViewById(R.id.tv_title_des)).setText("通道简介");
        ((TextView) findViewById(R.id.tv_rule)).setText(getIntent().getStringExtra("rule"));
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the system's default transition rather than
                // ViewUtils.overridePendingTransitionBack.
                finish();
            }
        });
    }
}
