/*
 * Shows a fixed screen for the loan partner 还呗 in the shared titled layout: the title is the
 * partner's name, the content line says the loan service is provided by that partner, and back
 * leaves through ViewUtils.overridePendingTransitionBack.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

/**
 * The loan partner 还呗 (DaikuanActivity's entry): a titled screen naming the partner.
 */
public class huanbeiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((TextView) findViewById(R.id.tv_title_des)).setText("还呗");
        ((TextView) findViewById(R.id.tv_content)).setText("贷款服务由合作方“还呗”提供。");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(huanbeiActivity.this);
            }
        });
    }
}
