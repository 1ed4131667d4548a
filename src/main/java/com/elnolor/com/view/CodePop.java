/*
 * Shows a code-entry dialog as soon as it is built. The get-code button sends 490007 with the
 * bound card id and phone; a 00 reply stores field 31 as orderNo and starts a 60-second resend
 * countdown. The ok button needs both typed text and that orderNo, then sends 490009; on 00 the
 * dialog closes and Ok() runs. Any other reply is shown as a toast, using the server-error string
 * when no result code can be read.
 */
package com.elnolor.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS-code check before a quick-pay order: shows itself on creation, asks the server to send a
 * code for the bound card to the phone (490007), and once the typed code is confirmed by the server
 * (490009) closes and calls Ok().
 */
public class CodePop {

    public interface OnClickCallBackListener {
        void Ok();
    }

    private final Activity context;
    private final String phone;
    private final String bindId;
    private final Dialog dialog;
    private final EditText et_code;
    private final Button bt_get_code;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be set after construction: Ok() fires only from an asynchronous reply, and a null
     * listener just skips the call.
     */
    private OnClickCallBackListener listener;
    /**
     * Null until a successful send-code reply carries field 31. A later send replaces it, and
     * checkCode sends the latest value.
     */
    private String orderNo;
    private int countdown;

    public CodePop(Activity context, String phone, String bindId, int layoutResId) {
        this.context = context;
        this.phone = phone;
        this.bindId = bindId;
        // The phone is shown with its first three and last four characters kept, so an 11-digit
        // number shows seven characters and four asterisks.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(
                "验证码将发送至" + CommonUtils.translateShortNumber(phone, 3, 4));
        et_code = (EditText) view.findViewById(R.id.et_code);
        bt_get_code = (Button) view.findViewById(R.id.bt_get_code);
        bt_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ViewUtils.makeToast(CodePop.this.context, "请输入验证码", 1000);
                } else if (orderNo == null) {
                    ViewUtils.makeToast(CodePop.this.context, "请先获取验证码", 1000);
                } else {
                    checkCode(code);
                }
            }
        });
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The dialog is shown here, so callers never call show. Cancel only dismisses it and never
        // calls the listener.
        dialog.show();
    }

    public void setCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    private void sendCode() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "490007");
        map.put(37, bindId);
        map.put(46, phone);
        map.put(59, Constant.VERSION);
        // The MAC is taken last so that it covers every field already in the map.
        map.put(64, Constant.getMacData(map));
        // Disabled until the reply, so repeated taps cannot send several requests at once; only a
        // failed reply or the end of the countdown enables it again.
        bt_get_code.setEnabled(false);
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                String code = resultCode(content);
                if ("00".equals(code)) {
                    orderNo = field(content, "31");
                    ViewUtils.makeToast(context, "验证码已发送", 1000);
                    countdown = 60;
                    tick();
                } else {
                    bt_get_code.setEnabled(true);
                    // The toast text is the raw result code, or the server-error string when there
                    // is no readable reply.
                    ViewUtils.makeToast(context, code, 1000);
                }
            }
        }).execute(Constant.getUrl(map));
    }

    private void tick() {
        // Each call shows the current count, lowers it and reposts itself after 1000 ms. Starting
        // at 60, the label runs from 60 down to 1, and the 61st call restores the button about 60
        // s later.
        if (countdown > 0) {
            bt_get_code.setText(countdown + "秒后可重新发送");
            countdown--;
            // The posts run on the main looper and continue until the count ends, whether or not
            // the dialog is still showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000);
        } else {
            bt_get_code.setText("获取验证码");
            bt_get_code.setEnabled(true);
        }
    }

    private void checkCode(String code) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "490009");
        map.put(31, orderNo);
        map.put(37, bindId);
        map.put(41, code);
        map.put(59, Constant.VERSION);
        map.put(64, Constant.getMacData(map));
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                String code = resultCode(content);
                if ("00".equals(code)) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.Ok();
                    }
                } else {
                    // A wrong code leaves the dialog open and keeps orderNo, so the user can
                    // retype the code and try again.
                    ViewUtils.makeToast(context, code, 1000);
                }
            }
        }).execute(Constant.getUrl(map));
    }

    /** Field 39 of the reply, or the server-error text when there is no readable reply. */
    private String resultCode(String content) {
        String code = field(content, "39");
        return code == null ? context.getString(R.string.server_error) : code;
    }

    private static String field(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // optString with a null fallback returns null for a missing key, and unparsable text
            // also gives null, so resultCode can tell a missing reply from a real code.
            return new JSONObject(content).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
