/*
 * Shows a static system customization page titled 系统定制, and its back control closes the activity.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvanix.com.R;

/**系统定制页
 */
public class XitongActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitong);
        TextView tv_title_des = (TextView) findViewById(R.id.tv_title_des);
        tv_title_des.setText("系统定制");
        // The ll_back view acts as the back button, and finish returns to whichever screen started
        // this one.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
