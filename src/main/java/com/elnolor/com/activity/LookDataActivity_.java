/*
 * Wires LookDataActivity's annotated fields: it reads the extras into the fields, binds the views
 * once a layout is set and then runs initData. onCreate installs this instance's notifier,
 * registers the activity as its listener and injects extras before super.onCreate. It then
 * restores the previous notifier and sets the layout, which fires onViewChanged to look up every
 * view and call initData. IntentBuilder_ builds launching intents with the same extra keys that
 * injectExtras_ reads, so these keys are the contract between callers and the activity.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvanix.com.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LookDataActivity_ extends LookDataActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each extra key equals the name of the field it fills, and both the builder and injectExtras_
     * use these constants.
     */
    public final static String ID_CARD_EXTRA = "idCard";
    public final static String CVN_EXTRA = "cvn";
    public final static String BANKNAME_EXTRA = "bankname";
    public final static String BIND_ID_EXTRA = "bindId";
    public final static String PHONE_EXTRA = "phone";
    public final static String BANK_ACCOUNT_EXTRA = "bankAccount";
    public final static String LIMIT_EXTRA = "limit";
    public final static String BANK_CODE_EXTRA = "bankCode";
    public final static String EXPIRY_DAY_EXTRA = "expiryDay";
    public final static String PAY_DAY_EXTRA = "payDay";
    public final static String BILL_DAY_EXTRA = "billDay";
    /**
     * Owned by this instance; every setContentView variant fires it, so the views are bound again
     * whenever the layout is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier around init_ makes the listener registration land on this
        // instance's notifier, and restoring it afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, and so initData, with
        // the extras already injected.
        setContentView(R.layout.activity_look_data);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.tv_bankNumber = (TextView) hasViews.findViewById(R.id.tv_bankNumber);
        this.tv_bankSafeCode = (TextView) hasViews.findViewById(R.id.tv_bankSafeCode);
        this.tv_bankName = (TextView) hasViews.findViewById(R.id.tv_bankName);
        this.tv_billDay = (TextView) hasViews.findViewById(R.id.tv_billDay);
        this.tv_userName = (TextView) hasViews.findViewById(R.id.tv_userName);
        this.tv_idCard = (TextView) hasViews.findViewById(R.id.tv_idCard);
        this.tv_payDay = (TextView) hasViews.findViewById(R.id.tv_payDay);
        this.tv_title_des = (TextView) hasViews.findViewById(R.id.tv_title_des);
        this.lv = (ListView) hasViews.findViewById(R.id.lv);
        this.tv_expiryDate = (TextView) hasViews.findViewById(R.id.tv_expiryDate);
        this.tv_userPhone = (TextView) hasViews.findViewById(R.id.tv_userPhone);
        this.tv_limit = (TextView) hasViews.findViewById(R.id.tv_limit);
        // initData runs only after every view is looked up; a layout without one of these ids
        // leaves that field null, and initData would then throw.
        initData();
    }

    /**
     * Only keys present in the bundle overwrite fields, so an absent extra leaves its field as it
     * was; a null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_CARD_EXTRA)) {
                this.idCard = extras_.getString(ID_CARD_EXTRA);
            }
            if (extras_.containsKey(CVN_EXTRA)) {
                this.cvn = extras_.getString(CVN_EXTRA);
            }
            if (extras_.containsKey(BANKNAME_EXTRA)) {
                this.bankname = extras_.getString(BANKNAME_EXTRA);
            }
            if (extras_.containsKey(BIND_ID_EXTRA)) {
                this.bindId = extras_.getString(BIND_ID_EXTRA);
            }
            if (extras_.containsKey(PHONE_EXTRA)) {
                this.phone = extras_.getString(PHONE_EXTRA);
            }
            if (extras_.containsKey(BANK_ACCOUNT_EXTRA)) {
                this.bankAccount = extras_.getString(BANK_ACCOUNT_EXTRA);
            }
            if (extras_.containsKey(LIMIT_EXTRA)) {
                this.limit = extras_.getString(LIMIT_EXTRA);
            }
            if (extras_.containsKey(BANK_CODE_EXTRA)) {
                this.bankCode = extras_.getString(BANK_CODE_EXTRA);
            }
            if (extras_.containsKey(EXPIRY_DAY_EXTRA)) {
                this.expiryDay = extras_.getString(EXPIRY_DAY_EXTRA);
            }
            if (extras_.containsKey(PAY_DAY_EXTRA)) {
                this.payDay = extras_.getString(PAY_DAY_EXTRA);
            }
            if (extras_.containsKey(BILL_DAY_EXTRA)) {
                this.billDay = extras_.getString(BILL_DAY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each setter stores one extra under its key and returns the builder for chaining.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LookDataActivity_.class);
        }

        /**
         * The fragment must already be attached, since its activity is used as the context.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LookDataActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LookDataActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        public IntentBuilder_ idCard(String idCard) {
            return super.extra(ID_CARD_EXTRA, idCard);
        }

        public IntentBuilder_ cvn(String cvn) {
            return super.extra(CVN_EXTRA, cvn);
        }

        public IntentBuilder_ bankname(String bankname) {
            return super.extra(BANKNAME_EXTRA, bankname);
        }

        public IntentBuilder_ bindId(String bindId) {
            return super.extra(BIND_ID_EXTRA, bindId);
        }

        public IntentBuilder_ phone(String phone) {
            return super.extra(PHONE_EXTRA, phone);
        }

        public IntentBuilder_ bankAccount(String bankAccount) {
            return super.extra(BANK_ACCOUNT_EXTRA, bankAccount);
        }

        public IntentBuilder_ limit(String limit) {
            return super.extra(LIMIT_EXTRA, limit);
        }

        public IntentBuilder_ bankCode(String bankCode) {
            return super.extra(BANK_CODE_EXTRA, bankCode);
        }

        public IntentBuilder_ expiryDay(String expiryDay) {
            return super.extra(EXPIRY_DAY_EXTRA, expiryDay);
        }

        public IntentBuilder_ payDay(String payDay) {
            return super.extra(PAY_DAY_EXTRA, payDay);
        }

        public IntentBuilder_ billDay(String billDay) {
            return super.extra(BILL_DAY_EXTRA, billDay);
        }
    }
}
