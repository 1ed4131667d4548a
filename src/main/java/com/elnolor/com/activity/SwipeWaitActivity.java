package com.elnolor.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnolor.com.utils.StorageAppInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

/**
 * The card reader's waiting screen: the amount and trade type handed on by the pool screens, and
 * "请刷卡". A card reader is a device with no SDK here, so the screen only waits. Each reader's
 * screen (SwipeWait…Activity_) is a subclass of it.
 */
public class SwipeWaitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_wait);
        ((TextView) findViewById(R.id.tv_title_des)).setText("刷卡");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(SwipeWaitActivity.this);
            }
        });
        ((TextView) findViewById(R.id.tv_money)).setText("￥" + getIntent().getStringExtra("money"));
        String tradetype = getIntent().getStringExtra("tradetype");
        ((TextView) findViewById(R.id.tv_trade)).setText("consume".equals(tradetype) ? "消费" : tradetype);
    }

    /**
     * The saved terminal's screen, chosen as selectPoolActivity's button chooses it (terminal_type,
     * default "15"; a Bluetooth reader with no saved address first goes to BluetoothSelectActivity_),
     * with the trade extras "from" was given.
     */
    static Intent next(Activity from) {
        String type = StorageAppInfoUtil.getInfo("terminal_type", "15", from);
        String address = StorageAppInfoUtil.getInfo("bluetooth_address", from);
        Class<?> target;
        boolean blue = false;
        switch (type) {
        case "0": target = SwipeWaitActivity.class; break;
        case "1": target = SwipeWaitBluetoothActivity_.class; blue = true; break;
        case "2": target = SwipeWaitHuiXingActivity_.class; break;
        case "3": target = SwipeWaitMoFangActivity_.class; break;
        case "5": target = SwipeWaitMoFangBlueActivity_.class; blue = true; break;
        case "6": target = SwipeWaitYiFengBlueActivity_.class; blue = true; break;
        case "7": target = SwipeWaitXinNuoBlueActivity_.class; blue = true; break;
        case "8": target = SwipeWaitBBPoseBuleActivity_.class; break;
        case "9": target = SwipeWaitBBPoseActivity_.class; break;
        case "10": target = SwipeWaitXinLianDaActivity_.class; break;
        case "11": target = SwipeWaitMoFangBlueNoKeyActivity_.class; blue = true; break;
        case "12": target = ScanActivity.class; break;
        case "15": target = SwipeWaitAnFuBlueNoKeyActivity_.class; blue = true; break;
        default: target = SwipeWaitZhongCiBlueActivity_.class; break;
        }
        Intent intent = new Intent(from, target);
        if (blue && TextUtils.isEmpty(address)) {
            intent.setClass(from, BluetoothSelectActivity_.class);
        } else if (blue) {
            intent.putExtra("blue_address", address);
        }
        for (String key : new String[] {"money", "tradetype", "feeRate", "topFeeRate"}) {
            intent.putExtra(key, from.getIntent().getStringExtra(key));
        }
        return intent;
    }
}
