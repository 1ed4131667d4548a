package com.elnolor.com.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.elnolor.com.view.PayPwdView;
import com.norvanix.com.R;

/**
 * The trade-password dialog: a PayPwdView whose six digits go to the InputCallBack set here, or
 * else to the screen showing the dialog when that screen is one; "取消" closes it.
 */
public class PayFragment extends DialogFragment {

    private PayPwdView.InputCallBack inputCallBack;

    public void setInputCallBack(PayPwdView.InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pay, null);
        PayPwdView payPwdView = (PayPwdView) view.findViewById(R.id.pay_pwd_view);
        if (inputCallBack != null) {
            payPwdView.setInputCallBack(inputCallBack);
        } else if (getActivity() instanceof PayPwdView.InputCallBack) {
            payPwdView.setInputCallBack((PayPwdView.InputCallBack) getActivity());
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }
}
