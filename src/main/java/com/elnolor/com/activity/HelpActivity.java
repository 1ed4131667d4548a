/*
 * Help menu that sets its title and, for either help entry, starts the generated H5Activity_ with
 * a page title and URL; the back entry finishes instead.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvanix.com.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.help_activity)
public class HelpActivity extends BaseActivity {
    @ViewById
    TextView tv_title_des;

    @AfterViews
    void initData() {

        tv_title_des.setText("使用帮助");
    }




    @Click({R.id.ll_back, R.id.ll_huankuan,R.id.ll_shuaka})
    void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent(context, H5Activity_.class);
        switch (id) {

            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_huankuan:
                intent.putExtra("h5title", "还款操作");
                intent.putExtra("h5WebUrl", "http://help-pages.example/k/repayment");
                startActivity(intent);
                break;
            case R.id.ll_shuaka:
                intent.putExtra("h5title", "刷卡操作");
                intent.putExtra("h5WebUrl", "http://help-pages.example/k/swipe");
                startActivity(intent);
                break;
        }

    }


}
