/*
 * Sets the title once the injected views are bound, and the call button opens the dialer with
 * whatever tv_phone shows. The back row leaves with the app's back transition.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Customer service (咨询): the service phone and a button that dials it.
 */
@EActivity(R.layout.activity_kefu)
public class ActivityKefu extends BaseActivity {

    @ViewById
    TextView tv_title_des;
    @ViewById
    TextView tv_phone;

    @AfterViews
    void init() {
        tv_title_des.setText("咨询客服");
    }

    @Click(R.id.bt_call)
    void call() {
        // ACTION_DIAL only fills the number into the dialer, and the user still places the call,
        // so no call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText())));
    }

    @Click(R.id.ll_back)
    void back() {
        ViewUtils.overridePendingTransitionBack(this);
    }
}
