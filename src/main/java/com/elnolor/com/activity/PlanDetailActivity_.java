/*
 * Opens the plan detail screen: it reads the plan's String values from the launching Intent into
 * the parent's fields, binds the layout's views and click handlers, and gives callers a chained
 * builder for those same values. During onCreate, init_ registers this object with a private
 * OnViewChangedNotifier and copies the extras, then the parent's onCreate runs and the layout is
 * set. Each setContentView override fires the notifier, which calls onViewChanged; that looks up
 * every view, routes clicks to click(View) and ends with initData. So the extras are already in
 * the fields when initData reads them, and the views exist too. IntentBuilder_ writes extras under
 * the same key constants that injectExtras_ reads back.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolor.com.view.MyListView;
import com.norvanix.com.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so the notifier can look views up through this activity, and
 * OnViewChangedListener so it gets the callback once content is set.
 */
public final class PlanDetailActivity_ extends PlanDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Each key names one String extra and is used both by the IntentBuilder_ setters and by
     * injectExtras_, so both sides follow a change to a value here.
     */
    public final static String BANK_ACCOUNT_EXTRA = "bankAccount";
    public final static String BANK_CODE_EXTRA = "bankCode";
    public final static String BANK_NAME_EXTRA = "bankName";
    public final static String LIMIT_EXTRA = "limit";
    public final static String NAME_EXTRA = "name";
    public final static String PAID_AMOUNT_NOW_EXTRA = "paidAmountNow";
    public final static String STATUS_EXTRA = "status";
    public final static String WORKING_FUND_EXTRA = "workingFund";
    public final static String PLAN_PROGRESS_EXTRA = "planProgress";
    public final static String PRE_TIMES_AMOUNT_EXTRA = "preTimesAmount";
    public final static String FROZEN_AMOUNT_EXTRA = "frozenAmount";
    public final static String PAY_TYPE_EXTRA = "payType";
    public final static String PLAN_CYCLE_EXTRA = "planCycle";
    public final static String PRE_REPAY_AMOUNT_EXTRA = "preRepayAmount";
    public final static String CREATE_TIME_EXTRA = "createTime";
    public final static String PAY_DAY_EXTRA = "payDay";
    public final static String PLAN_ID_EXTRA = "planId";
    public final static String CONSUMED_EXTRA = "consumed";
    public final static String DEDUCT_FEE_EXTRA = "deductFee";
    public final static String PRE_PAY_FEE_EXTRA = "prePayFee";
    public final static String BILL_DAY_EXTRA = "billDay";
    public final static String DEDUCT_TIMES_FEE_EXTRA = "deductTimesFee";
    /**
     * Holds only the listener that init_ registers, which is this activity; the setContentView
     * overrides use it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the window feature is requested before any content exists
        // and the extras fields are filled before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, so onViewChanged and then initData run here,
        // still inside onCreate, after the previous notifier has been restored.
        setContentView(R.layout.activity_plan_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Android requires window features to be requested before content is set, which holds
        // because the layout is only set after init_ returns.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        injectExtras_();
    }

    /**
     * All three overloads call the notifier after the parent has installed the content; a second
     * setContentView call therefore looks up the views, attaches the listeners and runs initData
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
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
     * The three factories differ only in where the builder gets its context and which object
     * startForResult starts from.
     */
    public static PlanDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PlanDetailActivity_.IntentBuilder_(context);
    }

    public static PlanDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PlanDetailActivity_.IntentBuilder_(fragment);
    }

    public static PlanDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PlanDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is missing from the current layout, which
        // leaves that field null; a view of a different class than the cast would throw
        // ClassCastException here.
        tv_refundAmount = ((TextView) hasViews.findViewById(R.id.tv_refundAmount));
        tv_preRepayAmount = ((TextView) hasViews.findViewById(R.id.tv_preRepayAmount));
        ll_surplus = ((LinearLayout) hasViews.findViewById(R.id.ll_surplus));
        tv_planCycle = ((TextView) hasViews.findViewById(R.id.tv_planCycle));
        tv_paidAmountNow = ((TextView) hasViews.findViewById(R.id.tv_paidAmountNow));
        tv_deductFee = ((TextView) hasViews.findViewById(R.id.tv_deductFee));
        delete_btn = ((Button) hasViews.findViewById(R.id.delete_btn));
        tv_deductTimesFee = ((TextView) hasViews.findViewById(R.id.tv_deductTimesFee));
        tv_surplusFee = ((TextView) hasViews.findViewById(R.id.tv_surplusFee));
        btn = ((Button) hasViews.findViewById(R.id.btn));
        bt_hk = ((Button) hasViews.findViewById(R.id.bt_hk));
        bt_cancelPlan = ((Button) hasViews.findViewById(R.id.bt_cancelPlan));
        tv_surplusTimesFee = ((TextView) hasViews.findViewById(R.id.tv_surplusTimesFee));
        tv_title_des = ((TextView) hasViews.findViewById(R.id.tv_title_des));
        tv_planId = ((TextView) hasViews.findViewById(R.id.tv_planId));
        tv_bankEndNum = ((TextView) hasViews.findViewById(R.id.tv_bankEndNum));
        tv_surplusWorkingFund = ((TextView) hasViews.findViewById(R.id.tv_surplusWorkingFund));
        tv_payType = ((TextView) hasViews.findViewById(R.id.tv_payType));
        tv_consumed = ((TextView) hasViews.findViewById(R.id.tv_consumed));
        tv_planProgress = ((TextView) hasViews.findViewById(R.id.tv_planProgress));
        tv_frozenAmount = ((TextView) hasViews.findViewById(R.id.tv_frozenAmount));
        tv_workingFund = ((TextView) hasViews.findViewById(R.id.tv_workingFund));
        tv_orderStatus = ((TextView) hasViews.findViewById(R.id.tv_orderStatus));
        tv_totalRefund = ((TextView) hasViews.findViewById(R.id.tv_totalRefund));
        tv_prePayFee = ((TextView) hasViews.findViewById(R.id.tv_prePayFee));
        myListView = ((MyListView) hasViews.findViewById(R.id.myListView));
        tv_cancelTime = ((TextView) hasViews.findViewById(R.id.tv_cancelTime));
        tv_preTimesAmount = ((TextView) hasViews.findViewById(R.id.tv_preTimesAmount));
        {
            // Views with no matching field are looked up again and get a listener only if they
            // exist; every handler in this method forwards the clicked view to the same
            // click(View) method.
            View view = hasViews.findViewById(R.id.bt_cancelPlan);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.bt_copyOrderInfo);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_descriptionPreFee);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_descriptionPreTimesFee);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_payFee);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_payTimesFee);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PlanDetailActivity_.this.click(view);
                    }

                });
            }
        }
        // btn, delete_btn and bt_hk use the fields assigned above, while bt_cancelPlan is looked
        // up again even though it also has a field; both ways end in click(View).
        if (btn!= null) {
            btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanDetailActivity_.this.click(view);
                }

            });
        }
        if (delete_btn!= null) {
            delete_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanDetailActivity_.this.click(view);
                }

            });
        }
        if (bt_hk!= null) {
            bt_hk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanDetailActivity_.this.click(view);
                }

            });
        }
        // Called last, so initData sees every view field and click listener in place and the
        // extras injected earlier in onCreate.
        initData();
    }

    /**
     * Copies each extra into the field of the same name only when its key is present; a missing
     * key leaves the field as it was, and a null extras Bundle changes nothing. For example, an
     * Intent with only planId "P1" sets planId to "P1" and leaves the other fields unchanged. A
     * key stored with a null value counts as present and sets its field to null.
     */
    private void injectExtras_() {
        // getIntent() is the launching Intent during onCreate, or the one last passed to
        // setIntent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PAY_DAY_EXTRA)) {
                payDay = extras_.getString(PAY_DAY_EXTRA);
            }
            if (extras_.containsKey(BILL_DAY_EXTRA)) {
                billDay = extras_.getString(BILL_DAY_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(PAID_AMOUNT_NOW_EXTRA)) {
                paidAmountNow = extras_.getString(PAID_AMOUNT_NOW_EXTRA);
            }
            if (extras_.containsKey(BANK_ACCOUNT_EXTRA)) {
                bankAccount = extras_.getString(BANK_ACCOUNT_EXTRA);
            }
            if (extras_.containsKey(PRE_REPAY_AMOUNT_EXTRA)) {
                preRepayAmount = extras_.getString(PRE_REPAY_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(PLAN_PROGRESS_EXTRA)) {
                planProgress = extras_.getString(PLAN_PROGRESS_EXTRA);
            }
            if (extras_.containsKey(CREATE_TIME_EXTRA)) {
                createTime = extras_.getString(CREATE_TIME_EXTRA);
            }
            if (extras_.containsKey(LIMIT_EXTRA)) {
                limit = extras_.getString(LIMIT_EXTRA);
            }
            if (extras_.containsKey(WORKING_FUND_EXTRA)) {
                workingFund = extras_.getString(WORKING_FUND_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
            if (extras_.containsKey(CONSUMED_EXTRA)) {
                consumed = extras_.getString(CONSUMED_EXTRA);
            }
            if (extras_.containsKey(DEDUCT_FEE_EXTRA)) {
                deductFee = extras_.getString(DEDUCT_FEE_EXTRA);
            }
            if (extras_.containsKey(PRE_TIMES_AMOUNT_EXTRA)) {
                preTimesAmount = extras_.getString(PRE_TIMES_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(BANK_CODE_EXTRA)) {
                bankCode = extras_.getString(BANK_CODE_EXTRA);
            }
            if (extras_.containsKey(PAY_TYPE_EXTRA)) {
                payType = extras_.getString(PAY_TYPE_EXTRA);
            }
            if (extras_.containsKey(PRE_PAY_FEE_EXTRA)) {
                prePayFee = extras_.getString(PRE_PAY_FEE_EXTRA);
            }
            if (extras_.containsKey(FROZEN_AMOUNT_EXTRA)) {
                frozenAmount = extras_.getString(FROZEN_AMOUNT_EXTRA);
            }
            if (extras_.containsKey(PLAN_CYCLE_EXTRA)) {
                planCycle = extras_.getString(PLAN_CYCLE_EXTRA);
            }
            if (extras_.containsKey(BANK_NAME_EXTRA)) {
                bankName = extras_.getString(BANK_NAME_EXTRA);
            }
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                planId = extras_.getString(PLAN_ID_EXTRA);
            }
            if (extras_.containsKey(DEDUCT_TIMES_FEE_EXTRA)) {
                deductTimesFee = extras_.getString(DEDUCT_TIMES_FEE_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras after replacing the Intent, so keys in the new Intent overwrite fields while
     * fields for keys it lacks keep their earlier values; nothing here refreshes the views or
     * calls initData.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The type parameter is the builder itself, so the inherited extra(...) and the setters below
     * return this type and can be chained before start or startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PlanDetailActivity_.IntentBuilder_> {

        /**
         * At most one of these two is set, by the matching constructor; startForResult uses it so
         * the result goes back to that fragment.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlanDetailActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context; getActivity() is null while the fragment is
         * not attached to one.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PlanDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PlanDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, and only then the builder's
         * context, so onActivityResult fires in the object the builder was made from.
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
         * Each setter stores its argument as a String extra under one key constant above, which
         * injectExtras_ later copies into the field of the same name; passing null stores the key
         * with a null value.
         */
        public PlanDetailActivity_.IntentBuilder_ payDay(String payDay) {
            return super.extra(PAY_DAY_EXTRA, payDay);
        }

        public PlanDetailActivity_.IntentBuilder_ billDay(String billDay) {
            return super.extra(BILL_DAY_EXTRA, billDay);
        }

        public PlanDetailActivity_.IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public PlanDetailActivity_.IntentBuilder_ paidAmountNow(String paidAmountNow) {
            return super.extra(PAID_AMOUNT_NOW_EXTRA, paidAmountNow);
        }

        public PlanDetailActivity_.IntentBuilder_ bankAccount(String bankAccount) {
            return super.extra(BANK_ACCOUNT_EXTRA, bankAccount);
        }

        public PlanDetailActivity_.IntentBuilder_ preRepayAmount(String preRepayAmount) {
            return super.extra(PRE_REPAY_AMOUNT_EXTRA, preRepayAmount);
        }

        public PlanDetailActivity_.IntentBuilder_ planProgress(String planProgress) {
            return super.extra(PLAN_PROGRESS_EXTRA, planProgress);
        }

        public PlanDetailActivity_.IntentBuilder_ createTime(String createTime) {
            return super.extra(CREATE_TIME_EXTRA, createTime);
        }

        public PlanDetailActivity_.IntentBuilder_ limit(String limit) {
            return super.extra(LIMIT_EXTRA, limit);
        }

        public PlanDetailActivity_.IntentBuilder_ workingFund(String workingFund) {
            return super.extra(WORKING_FUND_EXTRA, workingFund);
        }

        public PlanDetailActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public PlanDetailActivity_.IntentBuilder_ consumed(String consumed) {
            return super.extra(CONSUMED_EXTRA, consumed);
        }

        public PlanDetailActivity_.IntentBuilder_ deductFee(String deductFee) {
            return super.extra(DEDUCT_FEE_EXTRA, deductFee);
        }

        public PlanDetailActivity_.IntentBuilder_ preTimesAmount(String preTimesAmount) {
            return super.extra(PRE_TIMES_AMOUNT_EXTRA, preTimesAmount);
        }

        public PlanDetailActivity_.IntentBuilder_ bankCode(String bankCode) {
            return super.extra(BANK_CODE_EXTRA, bankCode);
        }

        public PlanDetailActivity_.IntentBuilder_ payType(String payType) {
            return super.extra(PAY_TYPE_EXTRA, payType);
        }

        public PlanDetailActivity_.IntentBuilder_ prePayFee(String prePayFee) {
            return super.extra(PRE_PAY_FEE_EXTRA, prePayFee);
        }

        public PlanDetailActivity_.IntentBuilder_ frozenAmount(String frozenAmount) {
            return super.extra(FROZEN_AMOUNT_EXTRA, frozenAmount);
        }

        public PlanDetailActivity_.IntentBuilder_ planCycle(String planCycle) {
            return super.extra(PLAN_CYCLE_EXTRA, planCycle);
        }

        public PlanDetailActivity_.IntentBuilder_ bankName(String bankName) {
            return super.extra(BANK_NAME_EXTRA, bankName);
        }

        /**
         * planId uses the same key that injectExtras_ reads for the planId field.
         */
        public PlanDetailActivity_.IntentBuilder_ planId(String planId) {
            return super.extra(PLAN_ID_EXTRA, planId);
        }

        /**
         * The last setter, like the others, only adds an extra; the Intent is sent by start or
         * startForResult.
         */
        public PlanDetailActivity_.IntentBuilder_ deductTimesFee(String deductTimesFee) {
            return super.extra(DEDUCT_TIMES_FEE_EXTRA, deductTimesFee);
        }

    }
}
