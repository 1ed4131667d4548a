/*
 * An EditText that takes at most six digits, shown as a password, and hands the text to a
 * registered callback whenever a change leaves exactly six characters. The two-argument
 * constructor sets the input type, a length filter and a text watcher. The callback can be set or
 * replaced at any time through setInputCallBack.
 */
package com.elnolor.com.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The trade-password field of the pay dialog: six hidden digits; when the sixth is typed the
 * password goes to the InputCallBack.
 */
public class PayPwdView extends EditText {

    /** Told the password once all six digits are typed. */
    public interface InputCallBack {
        void onInputFinish(String password);
    }

    public static final int LENGTH = 6;

    private InputCallBack inputCallBack;

    public PayPwdView(Context context) {
        // Delegating with a null AttributeSet makes views built in code get the same input type,
        // filter and watcher.
        this(context, null);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter cuts longer input, pasted text included, to LENGTH characters, so the watcher
        // never sees more than six.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until a callback is set, a full password is dropped without notice.
                if (s.length() == LENGTH && inputCallBack != null) {
                    inputCallBack.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }
}
