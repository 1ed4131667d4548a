/*
 * Extends the activity it subclasses, filling its inherited fields from the launching intent's
 * extras and from views looked up in the layout. onCreate first puts in place this instance's
 * notifier and registers the activity with it. It then reads the extras, runs the base onCreate
 * and sets the layout. Each setContentView override fires the notifier, which calls onViewChanged.
 * That method assigns the view fields, routes clicks to click(View) and finally calls initData.
 * IntentBuilder_ writes each extra under the same key constants that injectExtras_ reads, so the
 * two sides stay paired.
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

import com.norvanix.com.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MakeDesignActivitywuyuliu_
    extends MakeDesignActivitywuyuliu
    implements HasViews, OnViewChangedListener
{

    /**
     * Key strings shared by the IntentBuilder_ setters and injectExtras_; since both sides use
     * these constants, changing a value here changes both together.
     */
    public final static String LIMIT_EXTRA = "limit";
    public final static String BANK_ACCOUNT_EXTRA = "bankAccount";
    public final static String PAY_DAY_EXTRA = "payDay";
    public final static String ZHIA_EXTRA = "zhia";
    public final static String BILL_DAY_EXTRA = "billDay";
    public final static String BANK_CODE_EXTRA = "bankCode";
    public final static String BIND_ID_EXTRA = "bindId";
    public final static String IS_LUODI_EXTRA = "isLuodi";
    public final static String IS_ZI_XUAN_EXTRA = "isZiXuan";
    public final static String ACQCODE_EXTRA = "acqcode";
    /**
     * Owned by this instance; onCreate makes it the current static notifier only for the span in
     * which init_ registers listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: swapping the notifier in first makes the registration in init_ land on
        // this instance's notifier. Extras are injected before super.onCreate, so the base
        // onCreate already sees them. The previous notifier is restored afterwards, so nested
        // creation elsewhere is left undisturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which notifies the notifier field directly, so view
        // binding happens even though the static notifier was already restored.
        setContentView(R.layout.activity_make_design);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whatever notifier is current at the time; this is onViewChangedNotifier_
        // only because onCreate replaced it just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before any view exists, so initData and the click handlers can rely on the extras
        // already being in the fields.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies after the base call, so the view fields and
        // listeners are rebuilt whenever the layout is replaced.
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
     * Entry point for callers: chain the extra setters on the returned builder, then start the
     * activity.
     */
    public static MakeDesignActivitywuyuliu_ .IntentBuilder_ intent(Context context) {
        return new MakeDesignActivitywuyuliu_ .IntentBuilder_(context);
    }

    public static MakeDesignActivitywuyuliu_ .IntentBuilder_ intent(Fragment fragment) {
        return new MakeDesignActivitywuyuliu_ .IntentBuilder_(fragment);
    }

    /**
     * With a support-library fragment, startForResult sends the result back to that fragment.
     */
    public static MakeDesignActivitywuyuliu_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MakeDesignActivitywuyuliu_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, while a view of another type under that id throws
        // ClassCastException at the cast.
        iv_bankIcon = ((ImageView) hasViews.findViewById(R.id.iv_bankIcon));
        tv_userName = ((TextView) hasViews.findViewById(R.id.tv_userName));
        tv_workingFund = ((TextView) hasViews.findViewById(R.id.tv_workingFund));
        tv_title_des = ((TextView) hasViews.findViewById(R.id.tv_title_des));
        ll_calculateWorkingFund = ((LinearLayout) hasViews.findViewById(R.id.ll_calculateWorkingFund));
        bt_previewPlan = ((Button) hasViews.findViewById(R.id.bt_previewPlan));
        tv_feeLossAmount = ((TextView) hasViews.findViewById(R.id.tv_feeLossAmount));
        bt_calculateWorkingFund = ((Button) hasViews.findViewById(R.id.bt_calculateWorkingFund));
        tv_bankEndNum = ((TextView) hasViews.findViewById(R.id.tv_bankEndNum));
        tv_billDay = ((TextView) hasViews.findViewById(R.id.tv_billDay));
        spinner = ((Spinner) hasViews.findViewById(R.id.spinner));
        rb_save_psw = ((CheckBox) hasViews.findViewById(R.id.rb_save_psw));
        et_inputPayAmount = ((EditText) hasViews.findViewById(R.id.et_inputPayAmount));
        tv_payTimesFee = ((TextView) hasViews.findViewById(R.id.tv_payTimesFee));
        tv_choiceArea = ((TextView) hasViews.findViewById(R.id.tv_choiceArea));
        viewa = hasViews.findViewById(R.id.viewa);
        zhouzhuanlay = ((RelativeLayout) hasViews.findViewById(R.id.zhouzhuanlay));
        tv_payStartDay = ((TextView) hasViews.findViewById(R.id.tv_payStartDay));
        laydiqu = ((LinearLayout) hasViews.findViewById(R.id.laydiqu));
        zonge = ((RelativeLayout) hasViews.findViewById(R.id.zonge));
        caidan = ((RelativeLayout) hasViews.findViewById(R.id.caidan));
        tv_payFee = ((TextView) hasViews.findViewById(R.id.tv_payFee));
        tv_bankName = ((TextView) hasViews.findViewById(R.id.tv_bankName));
        tv_payDay = ((TextView) hasViews.findViewById(R.id.tv_payDay));
        tv_fees = ((TextView) hasViews.findViewById(R.id.tv_fees));
        tishiyu = ((TextView) hasViews.findViewById(R.id.tishiyu));
        tv_payCycleLimitDesc = ((TextView) hasViews.findViewById(R.id.tv_payCycleLimitDesc));
        tv_payEndDay = ((TextView) hasViews.findViewById(R.id.tv_payEndDay));
        tv_pendingPayAmount = ((TextView) hasViews.findViewById(R.id.tv_pendingPayAmount));
        tv_moneyLimit = ((TextView) hasViews.findViewById(R.id.tv_moneyLimit));
        tv_limit = ((TextView) hasViews.findViewById(R.id.tv_limit));
        {
            // Every listener below passes its own clicked view to the single click(View) method,
            // so click tells the sources apart only by its argument.
            View view = hasViews.findViewById(R.id.ll_back);
            // Null checks let a layout without a given id skip that listener instead of throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MakeDesignActivitywuyuliu_.this.click(view);
                    }

                }
                );
            }
        }
        if (bt_calculateWorkingFund!= null) {
            bt_calculateWorkingFund.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MakeDesignActivitywuyuliu_.this.click(view);
                }

            }
            );
        }
        if (bt_previewPlan!= null) {
            bt_previewPlan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MakeDesignActivitywuyuliu_.this.click(view);
                }

            }
            );
        }
        {
            // The start-day and end-day containers are looked up locally for their listeners and
            // are not kept in fields.
            View view = hasViews.findViewById(R.id.ll_payStartDay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MakeDesignActivitywuyuliu_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_payEndDay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MakeDesignActivitywuyuliu_.this.click(view);
                    }

                }
                );
            }
        }
        if (tv_choiceArea!= null) {
            tv_choiceArea.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MakeDesignActivitywuyuliu_.this.click(view);
                }

            }
            );
        }
        // Runs last, after all fields are assigned and listeners attached. Because it sits in
        // onViewChanged, it runs again after every setContentView call.
        initData();
    }

    private void injectExtras_() {
        // When the intent carries no extras, getExtras returns null and every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present overwrite a field; an absent key leaves the previous
            // value in place rather than clearing it.
            if (extras_.containsKey(ACQCODE_EXTRA)) {
                acqcode = extras_.getString(ACQCODE_EXTRA);
            }
            if (extras_.containsKey(LIMIT_EXTRA)) {
                limit = extras_.getString(LIMIT_EXTRA);
            }
            if (extras_.containsKey(BILL_DAY_EXTRA)) {
                billDay = extras_.getString(BILL_DAY_EXTRA);
            }
            if (extras_.containsKey(ZHIA_EXTRA)) {
                // zhia is the only boolean extra; Bundle.getBoolean yields false if the stored
                // value is not a boolean.
                zhia = extras_.getBoolean(ZHIA_EXTRA);
            }
            if (extras_.containsKey(BANK_CODE_EXTRA)) {
                bankCode = extras_.getString(BANK_CODE_EXTRA);
            }
            if (extras_.containsKey(IS_LUODI_EXTRA)) {
                isLuodi = extras_.getString(IS_LUODI_EXTRA);
            }
            if (extras_.containsKey(BIND_ID_EXTRA)) {
                bindId = extras_.getString(BIND_ID_EXTRA);
            }
            if (extras_.containsKey(IS_ZI_XUAN_EXTRA)) {
                isZiXuan = extras_.getString(IS_ZI_XUAN_EXTRA);
            }
            if (extras_.containsKey(PAY_DAY_EXTRA)) {
                payDay = extras_.getString(PAY_DAY_EXTRA);
            }
            if (extras_.containsKey(BANK_ACCOUNT_EXTRA)) {
                bankAccount = extras_.getString(BANK_ACCOUNT_EXTRA);
            }
        }
    }

    /**
     * A new intent re-runs injection, so keys missing from it keep the values from the earlier
     * intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder in which each setter stores one extra and returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MakeDesignActivitywuyuliu_ .IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor used; which one is
         * set decides who receives the result in startForResult.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MakeDesignActivitywuyuliu_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MakeDesignActivitywuyuliu_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MakeDesignActivitywuyuliu_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment first, then the framework fragment, and otherwise falls back
         * to the context-based start held by the base builder.
         */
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

        /**
         * Each setter below uses the same constant that injectExtras_ reads, so a value passed
         * here arrives in the matching field of the launched activity.
         */
        public MakeDesignActivitywuyuliu_ .IntentBuilder_ acqcode(String acqcode) {
            return super.extra(ACQCODE_EXTRA, acqcode);
        }

        public MakeDesignActivitywuyuliu_ .IntentBuilder_ limit(String limit) {
            return super.extra(LIMIT_EXTRA, limit);
        }

        public MakeDesignActivitywuyuliu_ .IntentBuilder_ billDay(String billDay) {
            return super.extra(BILL_DAY_EXTRA, billDay);
        }

        /**
         * Stored as a boolean, matching the getBoolean read in injectExtras_; all the other extras
         * are strings.
         */
        public MakeDesignActivitywuyuliu_ .IntentBuilder_ zhia(boolean zhia) {
            return super.extra(ZHIA_EXTRA, zhia);
        }

        public MakeDesignActivitywuyuliu_ .IntentBuilder_ bankCode(String bankCode) {
            return super.extra(BANK_CODE_EXTRA, bankCode);
        }

        public MakeDesignActivitywuyuliu_ .IntentBuilder_ isLuodi(String isLuodi) {
            return super.extra(IS_LUODI_EXTRA, isLuodi);
        }

        public MakeDesignActivitywuyuliu_ .IntentBuilder_ bindId(String bindId) {
            return super.extra(BIND_ID_EXTRA, bindId);
        }

        public MakeDesignActivitywuyuliu_ .IntentBuilder_ isZiXuan(String isZiXuan) {
            return super.extra(IS_ZI_XUAN_EXTRA, isZiXuan);
        }

        public MakeDesignActivitywuyuliu_ .IntentBuilder_ payDay(String payDay) {
            return super.extra(PAY_DAY_EXTRA, payDay);
        }

        public MakeDesignActivitywuyuliu_ .IntentBuilder_ bankAccount(String bankAccount) {
            return super.extra(BANK_ACCOUNT_EXTRA, bankAccount);
        }

    }

}
