package com.elnolor.com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elnolor.com.utils.ActivityManager;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

/**
 * Base of the screens: the screen itself as context, a loading dialog and a Volley queue, made
 * before the subclass code runs; registers the screen with ActivityManager while it lives.
 */
public class BaseActivity extends Activity {

    protected Activity context;
    protected Dialog loadingDialog;
    protected RequestQueue newRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadingDialog = ViewUtils.createLoadingDialog(this, getString(R.string.loading_wait), true);
        newRequestQueue = Volley.newRequestQueue(this);
        ActivityManager.add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.remove(this);
        newRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * Lays the screen under a translucent status bar (API 19+) and moves the title bar down by the
     * status bar's height; does nothing for a null view or on older systems.
     */
    public void setImmerseLayout(View titleBar) {
        if (titleBar == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += height;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
