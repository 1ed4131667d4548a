/*
 * Extends MakeDesignActivity to fill its fields from intent extras and views and to attach its
 * click handler. onCreate injects the extras before super.onCreate runs. The setContentView call
 * that follows fires onViewChanged, which binds the views, attaches the listeners and then calls
 * initData, so initData sees both the extras and the views. IntentBuilder_ writes intents under
 * the same extra keys that injectExtras_ reads back.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnolor.com.model.ChannelBean;
import com.norvanix.com.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MakeDesignActivity_
        extends MakeDesignActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras_. Callers that put extras with
     * literal strings must use exactly these keys.
     */
    public final static String PAY_DAY_EXTRA = "payDay";
    public final static String LIMIT_EXTRA = "limit";
    public final static String BILL_DAY_EXTRA = "billDay";
    public final static String BANK_ACCOUNT_EXTRA = "bankAccount";
    public final static String BANK_CODE_EXTRA = "bankCode";
    public final static String ZHIA_EXTRA = "zhia";
    public final static String IS_LUODI_EXTRA = "isLuodi";
    public final static String BIND_ID_EXTRA = "bindId";
    public final static String ACQCODE_EXTRA = "acqcode";
    public final static String IS_ZI_XUAN_EXTRA = "isZiXuan";
    public final static String CHANNEL_EXTRA = "channel";
    /**
     * Owned by this activity; each setContentView overload fires it once the content is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means registerOnViewChangedListener in init_ attaches this
        // activity to it. The previous notifier is restored after super.onCreate, so registrations
        // elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in the fields when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires notifyViewChanged, which leads to onViewChanged and then initData, so initData
        // runs as the last step of onCreate.
        setContentView(R.layout.activity_make_design);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the content is set lets onViewChanged find every view by id.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The fragment overloads let startForResult send the result back to that fragment instead of
     * its activity.
     */
    public static MakeDesignActivity_.IntentBuilder_ intent(Context context) {
        return new MakeDesignActivity_.IntentBuilder_(context);
    }

    public static MakeDesignActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MakeDesignActivity_.IntentBuilder_(fragment);
    }

    public static MakeDesignActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MakeDesignActivity_.IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each field takes findViewById's result, so an id missing from the layout leaves its
        // field null.
        tv_payDay = ((TextView) hasViews.findViewById(R.id.tv_payDay));
        iv_bankIcon = ((ImageView) hasViews.findViewById(R.id.iv_bankIcon));
        tv_payEndDay = ((TextView) hasViews.findViewById(R.id.tv_payEndDay));
        viewa = hasViews.findViewById(R.id.viewa);
        ll_calculateWorkingFund = ((LinearLayout) hasViews.findViewById(R.id.ll_calculateWorkingFund));
        tv_fees = ((TextView) hasViews.findViewById(R.id.tv_fees));
        tishiyu = ((TextView) hasViews.findViewById(R.id.tishiyu));
        tv_payStartDay = ((TextView) hasViews.findViewById(R.id.tv_payStartDay));
        tv_userName = ((TextView) hasViews.findViewById(R.id.tv_userName));
        et_inputPayAmount = ((EditText) hasViews.findViewById(R.id.et_inputPayAmount));
        tv_workingFund = ((TextView) hasViews.findViewById(R.id.tv_workingFund));
        tv_moneyLimit = ((TextView) hasViews.findViewById(R.id.tv_moneyLimit));
        tv_payTimesFee = ((TextView) hasViews.findViewById(R.id.tv_payTimesFee));
        zonge = ((RelativeLayout) hasViews.findViewById(R.id.zonge));
        laydiqu = ((LinearLayout) hasViews.findViewById(R.id.laydiqu));
        tv_title_des = ((TextView) hasViews.findViewById(R.id.tv_title_des));
        tv_choiceArea = ((TextView) hasViews.findViewById(R.id.tv_choiceArea));
        tv_pendingPayAmount = ((TextView) hasViews.findViewById(R.id.tv_pendingPayAmount));
        bt_calculateWorkingFund = ((Button) hasViews.findViewById(R.id.bt_calculateWorkingFund));
        please = ((TextView) hasViews.findViewById(R.id.please));
        tv_limit = ((TextView) hasViews.findViewById(R.id.tv_limit));
        tv_feeLossAmount = ((TextView) hasViews.findViewById(R.id.tv_feeLossAmount));
        tv_payCycleLimitDesc = ((TextView) hasViews.findViewById(R.id.tv_payCycleLimitDesc));
        tv_bankName = ((TextView) hasViews.findViewById(R.id.tv_bankName));
        spinner = ((Spinner) hasViews.findViewById(R.id.spinner));
        caidan = ((RelativeLayout) hasViews.findViewById(R.id.caidan));
        tv_billDay = ((TextView) hasViews.findViewById(R.id.tv_billDay));
        tv_bankEndNum = ((TextView) hasViews.findViewById(R.id.tv_bankEndNum));
        rb_save_psw = ((CheckBox) hasViews.findViewById(R.id.rb_save_psw));
        zhouzhuanlay = ((RelativeLayout) hasViews.findViewById(R.id.zhouzhuanlay));
        tv_payFee = ((TextView) hasViews.findViewById(R.id.tv_payFee));
        // ll_back, bt_previewPlan, ll_payStartDay and ll_payEndDay are held only in this reused
        // local. Each clickable view is null-checked and sends its clicks to the inherited
        // click(View), which receives the clicked view itself.
        View view = hasViews.findViewById(R.id.ll_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MakeDesignActivity_.this.click(view);
                }
            });
        }
        if (bt_calculateWorkingFund != null) {
            bt_calculateWorkingFund.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MakeDesignActivity_.this.click(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.bt_previewPlan);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MakeDesignActivity_.this.click(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.ll_payStartDay);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MakeDesignActivity_.this.click(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.ll_payEndDay);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MakeDesignActivity_.this.click(view);
                }
            });
        }
        if (tv_choiceArea != null) {
            tv_choiceArea.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MakeDesignActivity_.this.click(view);
                }
            });
        }
        // Called only after every view is bound and every listener is attached.
        initData();
    }

    private void injectExtras_() {
        // A missing bundle changes nothing, and an absent key leaves its field's existing value in
        // place.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PAY_DAY_EXTRA)) {
                payDay = extras_.getString(PAY_DAY_EXTRA);
            }
            if (extras_.containsKey(LIMIT_EXTRA)) {
                limit = extras_.getString(LIMIT_EXTRA);
            }
            if (extras_.containsKey(BILL_DAY_EXTRA)) {
                billDay = extras_.getString(BILL_DAY_EXTRA);
            }
            if (extras_.containsKey(BANK_ACCOUNT_EXTRA)) {
                bankAccount = extras_.getString(BANK_ACCOUNT_EXTRA);
            }
            if (extras_.containsKey(BANK_CODE_EXTRA)) {
                bankCode = extras_.getString(BANK_CODE_EXTRA);
            }
            if (extras_.containsKey(ZHIA_EXTRA)) {
                // The value is read as a boolean, matching what the zhia builder setter stores.
                zhia = extras_.getBoolean(ZHIA_EXTRA);
            }
            if (extras_.containsKey(IS_LUODI_EXTRA)) {
                isLuodi = extras_.getString(IS_LUODI_EXTRA);
            }
            if (extras_.containsKey(BIND_ID_EXTRA)) {
                bindId = extras_.getString(BIND_ID_EXTRA);
            }
            if (extras_.containsKey(ACQCODE_EXTRA)) {
                acqcode = extras_.getString(ACQCODE_EXTRA);
            }
            if (extras_.containsKey(IS_ZI_XUAN_EXTRA)) {
                isZiXuan = extras_.getString(IS_ZI_XUAN_EXTRA);
            }
            if (extras_.containsKey(CHANNEL_EXTRA)) {
                // The cast throws if a different Serializable type was stored under "channel".
                channel = ((ChannelBean.Channel) extras_.getSerializable(CHANNEL_EXTRA));
            }
        }
    }

    public void setIntent(Intent newIntent) {
        // Extras are read again so the fields follow the replacement intent. Views are not rebound
        // and initData does not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Chainable builder for intents that start this activity, with one setter for each extra key.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MakeDesignActivity_.IntentBuilder_> {

        /**
         * Set by at most one constructor; both stay null when the builder is made from a Context.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MakeDesignActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent is built with the fragment's activity as its Context.
            super(fragment.getActivity(), MakeDesignActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MakeDesignActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the framework fragment, and otherwise falls back to
         * the base builder, so the result reaches whoever created the builder.
         */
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

        /**
         * Each setter stores its value through extra under the matching key and returns the
         * builder for chaining.
         */
        public MakeDesignActivity_.IntentBuilder_ payDay(String payDay) {
            return super.extra(PAY_DAY_EXTRA, payDay);
        }

        public MakeDesignActivity_.IntentBuilder_ limit(String limit) {
            return super.extra(LIMIT_EXTRA, limit);
        }

        public MakeDesignActivity_.IntentBuilder_ billDay(String billDay) {
            return super.extra(BILL_DAY_EXTRA, billDay);
        }

        public MakeDesignActivity_.IntentBuilder_ bankAccount(String bankAccount) {
            return super.extra(BANK_ACCOUNT_EXTRA, bankAccount);
        }

        public MakeDesignActivity_.IntentBuilder_ bankCode(String bankCode) {
            return super.extra(BANK_CODE_EXTRA, bankCode);
        }

        /**
         * Stored as a boolean, which injectExtras_ reads back with getBoolean.
         */
        public MakeDesignActivity_.IntentBuilder_ zhia(boolean zhia) {
            return super.extra(ZHIA_EXTRA, zhia);
        }

        public MakeDesignActivity_.IntentBuilder_ isLuodi(String isLuodi) {
            return super.extra(IS_LUODI_EXTRA, isLuodi);
        }

        public MakeDesignActivity_.IntentBuilder_ bindId(String bindId) {
            return super.extra(BIND_ID_EXTRA, bindId);
        }

        public MakeDesignActivity_.IntentBuilder_ acqcode(String acqcode) {
            return super.extra(ACQCODE_EXTRA, acqcode);
        }

        public MakeDesignActivity_.IntentBuilder_ isZiXuan(String isZiXuan) {
            return super.extra(IS_ZI_XUAN_EXTRA, isZiXuan);
        }

        /**
         * Passed as a Serializable, so it is copied into the intent, not shared by reference.
         */
        public MakeDesignActivity_.IntentBuilder_ channel(ChannelBean.Channel channel) {
            return super.extra(CHANNEL_EXTRA, channel);
        }
    }

}
