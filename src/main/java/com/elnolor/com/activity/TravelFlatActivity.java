/*
 * Shows one payment channel passed in as the serializable extra "channel": its name becomes the
 * title, and one text block lists the per-transaction limit, the rate with a percent sign, the
 * trading time and, after a blank line, the remark; back simply finishes.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnolor.com.model.ChannelBean;
import com.norvanix.com.R;

/**
 * A payment channel (extra "channel"): its name as the title, its limit, rate, trading time and
 * description.
 */
public class TravelFlatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aisle_rule);
        // The extra is required, since a missing one leaves channel null and the next line throws;
        // getLimit and getRemark never return null, but a null rate or trading time appears as the
        // text "null".
        ChannelBean.Channel channel = (ChannelBean.Channel) getIntent().getSerializableExtra("channel");
        ((TextView) findViewById(R.id.tv_title_des)).setText(channel.getChannelName());
        ((TextView) findViewById(R.id.tv_rule)).setText("单笔限额：" + channel.getLimit()
                + "\n费率：" + channel.getRate() + "%"
                + "\n交易时间：" + channel.getT0date()
                + "\n\n" + channel.getRemark());
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
