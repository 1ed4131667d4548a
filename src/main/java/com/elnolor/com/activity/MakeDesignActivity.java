/*
 * Collects a repayment plan for one bound card (amount, payments per day, start and end day, and
 * in one mode a merchant region), checks it, asks the server to price it and then hands everything
 * to PreViewPlanActivity_. Values from the launching intent fill the card header in initData,
 * while the calendar dialogs and the amount and spinner listeners write the inputs and clear
 * isCalculate. The calculate button runs CheckInfoIfComplete and then submitplan, whose successful
 * reply fills the fee views, puts the plan on intent_previewPlan and sets isCalculate. The
 * next-step button works only while isCalculate is true: it reads the shown totals back, adds the
 * remaining extras to the same intent and starts it, so a calculation must come first.
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnolor.com.model.Area;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.model.SupportCardList;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.DateUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.norvanix.com.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_make_design)
public class MakeDesignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each field is bound to the view whose id matches its name, so renaming a field needs the
     * same id in the layout.
     */
    @ViewById
    TextView tv_bankName, tv_bankEndNum, tv_userName, tv_limit, tv_payDay, tv_billDay, tv_pendingPayAmount, tv_workingFund, tv_payFee, tv_payTimesFee, tv_payStartDay, tv_payEndDay, tv_choiceArea, tv_payCycleLimitDesc, tv_feeLossAmount,
            tv_title_des, tv_fees, tv_moneyLimit, tishiyu;
    @ViewById
    EditText et_inputPayAmount;
    @ViewById
    LinearLayout ll_calculateWorkingFund, laydiqu;
    @ViewById
    RelativeLayout caidan, zhouzhuanlay, zonge;
    @ViewById
    CheckBox rb_save_psw;
    @ViewById
    Button bt_calculateWorkingFund;
    /**
     * Not injected: initData looks it up by id before it sets the button text.
     */
    private Button bt_previewPlan;
    @ViewById
    ImageView iv_bankIcon;
    @ViewById
    Spinner spinner;
    @ViewById
    View viewa;
    @ViewById
    TextView please;

    /**
     * Payments per day, sent as request field 7; the spinner listener sets it to position + 1, so
     * its two items give 1 and 2.
     */
    private int payAmountPerDay = 2;
    private List<String> list;
    private ArrayAdapter<String> adapter;
    /**
     * Gathers the extras for the preview screen in two stages: a success reply puts the plan and
     * fee values, then the next-step click adds the card, dates and region and starts it. A later
     * put overwrites an extra with the same key, and requestDatawuyuliu swaps in a fresh Intent,
     * dropping all earlier extras.
     */
    Intent intent_previewPlan;
    private Calendar calendar;
    /**
     * Trimmed texts of the two date views, refreshed by the request builders and by the next-step
     * click before they are sent.
     */
    String startDate, endDate;
    /**
     * Filled from the launching intent's extras under the same names. The calculate and next-step
     * paths call isLuodi.equals, so the launcher must supply isLuodi; the value "1" turns on the
     * merchant-region path.
     */
    @Extra
    String bankAccount, bankCode, isZiXuan, limit, billDay, payDay, bindId, isLuodi, acqcode;
    @Extra
    ChannelBean.Channel channel;
    /**
     * initData reads this key again straight from the intent, with false as the default, and the
     * value is passed on with the next step.
     */
    @Extra
    boolean zhia;
    /**
     * Region map returned by ActivityChoiceArea, keyed "province", "city" and "mer";
     * onActivityResult sets both fields to the same map. area goes out only while rb_save_psw is
     * ticked, and selectedArea is required when isLuodi is "1".
     */
    private HashMap<String, Area> area;
    private HashMap<String, Area> selectedArea;
    /**
     * Day-precision format, static so that the nested static dialog fragment can format the picked
     * day with it.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Created by showPopupWindow; its two buttons are routed to onClick, which dismisses it before
     * starting another screen.
     */
    private PopupWindow mPopWindow;
    private TextView queding, chongzhi;
    /**
     * Starts empty and is replaced by the list returned from ActivityChoiceArea; it is sent with
     * the next step when isLuodi is "1".
     */
    private List<Area> areaList = new ArrayList<>();

    /**
     * Found by id in initData rather than injected, so they stay null until that method has run.
     */
    LinearLayout address_layout;
    TextView province_tv, city_tv, industry_tv;
    /**
     * Gate for the next-step button. It is true only while the shown plan was calculated from the
     * inputs now on screen: a successful reply sets it, and a change of the inputs clears it.
     */
    boolean isCalculate = false;

    /**
     * Attaches the two text watchers. initData calls it after the views are injected, because the
     * watchers are set on injected fields.
     */
    private void initListener() {
        tv_payStartDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the text is exactly two characters. A first digit above 3 forces
                // "31", so "45" becomes "31". A first digit from 1 to 3 forces "31" only when the
                // number is above 31, so "35" becomes "31" and "28" stays. A leading 0 is left
                // alone, so "07" stays. Writing "31" re-enters this watcher once, and "31" passes
                // both tests, so the recursion ends.
                if (s.length() == 2) {
                    // Reads the first character as a single digit; a non-digit there would make
                    // parseInt throw.
                    int first = Integer.parseInt("" + s.toString().charAt(0));
                    if (first > 3) {
                        s.clear();
                        s.append("31");
                    } else if (first != 0) {
                        if (Integer.parseInt(s.toString()) > 31) {
                            s.clear();
                            s.append("31");
                        }
                    }
                }
            }
        });


        et_inputPayAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the amount invalidates an earlier calculation.
                isCalculate = false;
                // Colours the limit note red below 500, the same minimum that CheckInfoIfComplete
                // rejects; at 500 or more the note goes back to the grey colour.
                if (!TextUtils.isEmpty(s.toString()))
                    if (Integer.parseInt(s.toString()) < 500) {
                        tv_moneyLimit.setTextColor(Color.RED);
                    } else {
                        tv_moneyLimit.setTextColor(getResources().getColor(R.color.color_hui));
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Caps the amount at 200000. Replacing the text re-enters this watcher with
                    // "200000", which is not above the cap, so it stops after one round. Example:
                    // typing a digit that turns "20000" into "200001" resets it to "200000".
                    if (Integer.parseInt(s.toString()) > 200000) {
                        s.clear();
                        s.append("200000");
                    }
                }
            }
        });
    }


    @AfterViews
    void initData() {
        // Looked up by hand because it is not injected; this must come before the zhia branch
        // below, which sets its text.
        bt_previewPlan = (Button) findViewById(R.id.bt_previewPlan);
        // Created up front so that a calculation reply can put extras on it before the next-step
        // click adds the rest.
        intent_previewPlan = new Intent(context, PreViewPlanActivity_.class);
        tv_title_des.setText("制定计划");
        // Set to one day ahead of now. The calendar dialog reads this same instance to preselect a
        // day and fill its header, for both the start picker and the end picker.
        calendar = Calendar.getInstance();
        //设置日历的开始时间为明天
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        //将明天设置为还款的计划开始时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        tv_payStartDay.setText(format.format(calendar.getTime()));

        list = new ArrayList<String>();
        list.add("每日还款1笔");
        list.add("每日还款2笔");
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, list);
        adapter.setDropDownViewResource(R.layout.spiner_drop_down_stytle);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to payments per day: position 0 gives 1 and position 1
                // gives 2. A new choice invalidates the calculation.
                payAmountPerDay = position + 1;
                isCalculate = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Called after the start-day text above is set, so that text is not run through the
        // start-day watcher.
        initListener();

        String name = StorageCustomerInfo02Util.getInfo("bankAccountName", this);

        // Shows the last four characters of the account; an account shorter than four characters
        // would make substring throw. Example: an account ending in 1234 shows 1234 after the
        // prefix.
        if (bankAccount != null) {
            tv_bankEndNum.setText("尾号" + bankAccount.substring(bankAccount.length() - 4, bankAccount.length()));
        }
        // Overrides the injected value with the intent's own extra; when the key is absent the
        // value becomes false and the second branch below runs.
        zhia = getIntent().getBooleanExtra("zhia", false);
        // The branch only chooses button labels, the hint's visibility and the limit note text; a
        // click on the calculate button runs the same path in both cases.
        if (zhia) {//直接刷卡
            bt_previewPlan.setText("下一步");
            bt_calculateWorkingFund.setText("计算手续费");
            tishiyu.setVisibility(View.GONE);
            tv_moneyLimit.setText("注：还款金额不能低于500,不能超过100000");
        } else {//自主选择
            bt_calculateWorkingFund.setText("计算周转金");
            tishiyu.setVisibility(View.VISIBLE);
            tv_moneyLimit.setText("注：还款金额不能低于500,不能超过200000");
        }
        tv_userName.setText(name);
        tv_bankName.setText(bankCode);
        tv_limit.setText(limit);
        tv_billDay.setText(billDay);
        tv_payDay.setText(payDay);


        Utils.initBankCode(bankCode, iv_bankIcon, this);

        // Found by hand; the three text views send their clicks to onClick, where province_tv
        // opens the region picker.
        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        province_tv = (TextView) findViewById(R.id.province_tv);
        city_tv = (TextView) findViewById(R.id.city_tv);
        industry_tv = (TextView) findViewById(R.id.industry_tv);

        province_tv.setOnClickListener(this);
        city_tv.setOnClickListener(this);
        industry_tv.setOnClickListener(this);
    }

    /**
     * Static, so that the framework can create it again when the activity is rebuilt (a rotation, a
     * restored process); it writes the activity's date fields and reads its calendar through
     * getActivity().
     */
    public static class SimpleCalendarDialogFragment extends DialogFragment implements OnDateSelectedListener {
        /**
         * Header views filled in onCreateDialog and updated in onDateSelected, which relies on
         * onCreateDialog having set them first.
         */
        private TextView tv_year, tv_monthAndDay, tv_weekDay;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the activity's calendar field, which initData set to tomorrow, so both pickers
            // open on that day rather than on a day chosen earlier.
            MakeDesignActivity a = (MakeDesignActivity) getActivity();
            Calendar calendar = a.calendar;
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_basic, null);
            MaterialCalendarView calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);

            tv_year = (TextView) view.findViewById(R.id.tv_year);
            tv_monthAndDay = (TextView) view.findViewById(R.id.tv_monthAndDay);
            tv_weekDay = (TextView) view.findViewById(R.id.tv_weekDay);
            tv_year.setText(calendar.get(Calendar.YEAR) + "年");
            tv_monthAndDay.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; numToChinese turns
            // that number into the weekday character.
            tv_weekDay.setText("周" + a.numToChinese(calendar.get(Calendar.DAY_OF_WEEK)));
            try {
                calendarView.setOnDateChangedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            calendarView.setSelectedDate(calendar);
            // Adds the decorator that disables days before the current moment, so past days cannot
            // be picked.
            calendarView.addDecorator(new PrimeDayDisableDecorator());
            // The positive button has no listener and only closes the dialog. onDateSelected has
            // already written the picked day, so the choice stays however the dialog is closed.
            return new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setPositiveButton("确定", null)
                    .create();
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            MakeDesignActivity a = (MakeDesignActivity) getActivity();
            // The tag that the click handler passed to show(), "start" or "end", decides which
            // date view receives the day; any other tag updates only the dialog header.
            String tag = getTag();
            String day = sdf.format(date.getDate());
            // A new date makes the shown fees out of date, so the next step is blocked until the
            // plan is calculated again.
            a.isCalculate = false;
            if (tag.equals("start")) {
                a.tv_payStartDay.setText(day);
                // Clears any drawables shown beside the text once a date has been chosen.
                a.tv_payStartDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (tag.equals("end")) {
                a.tv_payEndDay.setText(day);
                a.tv_payEndDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Refreshes the dialog header to the chosen day, adding 1 to the month in the same way
            // as the header built from Calendar.MONTH.
            tv_year.setText(date.getYear() + "年");
            tv_monthAndDay.setText((date.getMonth() + 1) + "月" + date.getDay() + "日");
            tv_weekDay.setText("周" + a.numToChinese(date.getCalendar().get(Calendar.DAY_OF_WEEK)));
        }
    }

    /**
     * Marks for disabling each day whose calendar value is earlier than the moment of the check.
     */
    private static class PrimeDayDisableDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {//决定某一天是否显示装饰
            // Calendar.compareTo returns -1, 0 or 1, so -1 selects days strictly before now; a
            // fresh Calendar is taken for each day checked.
            return day.getCalendar().compareTo(Calendar.getInstance()) == -1;
        }

        @Override
        public void decorate(DayViewFacade view) {//禁用这些日期
            // Disables the days chosen by shouldDecorate so that they cannot be selected.
            view.setDaysDisabled(true);
        }
    }

    /**
     * Handles the clicks wired by AndroidAnnotations; province_tv, city_tv, industry_tv and the
     * popup buttons go through onClick instead.
     */
    @Click({R.id.ll_payStartDay, R.id.ll_payEndDay, R.id.bt_calculateWorkingFund, R.id.bt_previewPlan, R.id.tv_choiceArea, R.id.ll_back})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ll_payStartDay: {//起始日期
                // The tag tells the fragment which date view to write.
                new SimpleCalendarDialogFragment().show(getFragmentManager(), "start");
                break;
            }
            case R.id.ll_payEndDay: {//结束日期
                new SimpleCalendarDialogFragment().show(getFragmentManager(), "end");
                break;
            }
            case R.id.bt_calculateWorkingFund: {
                // Calculation starts only when validation passes; each failed check has already
                // shown its own toast.
                if (CheckInfoIfComplete()) {//点击计算周转金调用此方法
                    // When isLuodi is "1" the merchant selector and its prompt are shown, and the
                    // next step then requires a selected region.
                    if (isLuodi.equals("1")) {//落地时显示商户选择
                        address_layout.setVisibility(View.VISIBLE);
                        please.setVisibility(View.VISIBLE);
                    } else {
                        address_layout.setVisibility(View.GONE);
                        please.setVisibility(View.GONE);
                    }
                    // Set again only by a successful reply in submitplan. The next step checks
                    // only this flag.
                    isCalculate = false;
                    viewa.setVisibility(View.VISIBLE);
                    zonge.setVisibility(View.VISIBLE);
                    try {
                        // Both views hold yyyy-MM-dd text; if either fails to parse, the exception
                        // is only logged and no request is sent.
                        Date date1 = sdf.parse(tv_payStartDay.getText().toString());
                        Date date2 = sdf.parse(tv_payEndDay.getText().toString());
                        String balancemoney = et_inputPayAmount.getText().toString();
                        // Read from the launching intent under the same keys as the bankAccount
                        // and bindId fields.
                        String cardno = getIntent().getStringExtra("bankAccount");
                        String bindid = getIntent().getStringExtra("bindId");
                        // Sends the request asynchronously; the reply, not this call, sets the fee
                        // views and isCalculate.
                        submitplan(date1, date2, balancemoney, cardno, bindid);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Validation failed, so any earlier result no longer counts.
                    isCalculate = false;

                }
                break;
            }
            case R.id.tv_choiceArea: {//选择地区
                // The region picker opens only while rb_save_psw is ticked; its result arrives in
                // onActivityResult with request code 1.
                if (rb_save_psw.isChecked())
                    startActivityForResult(new Intent(context, ActivityChoiceArea.class), 1);
                break;
            }
            case R.id.bt_previewPlan: //下一步
                // Proceeds only after a successful calculation on the current inputs; otherwise
                // the else branch tells the user why.
                if (isCalculate) {
                    if (isLuodi.equals("1")) {
                        // When isLuodi is "1", a region from ActivityChoiceArea is required before
                        // leaving.
                        if (selectedArea == null) {
                            ViewUtils.makeToast(context, "请选择商户", 1000);
                            return;
                        }
                    }
                    // Refreshed from the views so that the preview gets the dates that were
                    // calculated.
                    startDate = tv_payStartDay.getText().toString().trim();
                    endDate = tv_payEndDay.getText().toString().trim();
                    ll_calculateWorkingFund.setVisibility(View.VISIBLE);
                    intent_previewPlan.putExtra("bankAccount", bankAccount);
                    intent_previewPlan.putExtra("limit", limit);
                    intent_previewPlan.putExtra("billDay", billDay);
                    intent_previewPlan.putExtra("payDay", payDay);
                    intent_previewPlan.putExtra("bankCode", bankCode);
                    intent_previewPlan.putExtra("bindId", bindId);
                    // timesFee comes from tv_payFee and totalFee from tv_pendingPayAmount, which
                    // submitplan filled with the reply's fee and field 40. These puts overwrite
                    // the same keys set by a reply handler.
                    intent_previewPlan.putExtra("timesFee", tv_payFee.getText().toString());
                    intent_previewPlan.putExtra("totalFee", tv_pendingPayAmount.getText().toString());
                    intent_previewPlan.putExtra("startTime", startDate);
                    intent_previewPlan.putExtra("endTime", endDate);
                    // Rounds to two places half-up, so an amount of 1000 is sent as "1000.00".
                    intent_previewPlan.putExtra("repayAmount", new BigDecimal(et_inputPayAmount.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    // intValue drops the fraction, so "150.75" counts as 150; the allowed range is
                    // 200 to 10000 inclusive. Text that is not a number makes the BigDecimal
                    // constructor throw. When this check returns early, the extras put above stay
                    // on the intent.
                    int workingFund = new BigDecimal(tv_pendingPayAmount.getText().toString()).intValue();
                    if (workingFund < 200 || workingFund > 10000) {
                        ViewUtils.makeToast(this, "最低预留额度不能低于200且不高于10000", 1500);
                        return;
                    }
                    // The chosen region goes out only when it exists and the box is ticked.
                    // Otherwise the same key carries a map with one "province" entry whose id is
                    // "-1" and whose division name is empty.
                    if (area != null && rb_save_psw.isChecked()) {
                        intent_previewPlan.putExtra("diquzhi", area);
                    } else {//没有选择地区信息
                        HashMap<String, Area> placeholderArea = new HashMap<String, Area>();
                        Area area = new Area();
                        area.setId("-1");
                        area.setDivisionName("");
                        placeholderArea.put("province", area);
                        intent_previewPlan.putExtra("diquzhi", placeholderArea);
                    }
                    // When isLuodi is "1", the intent also carries the bind id as "kaid", isGround
                    // set to true, the selected region map and the area list.
                    if (isLuodi.equals("1")) {
                        intent_previewPlan.putExtra("kaid", bindId);
                        intent_previewPlan.putExtra("isGround", true);
                        intent_previewPlan.putExtra("selectedArea", selectedArea);
                        intent_previewPlan.putExtra("areaList", (Serializable) areaList);
                    }
                    // isLuodi, acqcode and zhia are passed on unchanged.
                    intent_previewPlan.putExtra("isLuodi", isLuodi);
                    intent_previewPlan.putExtra("string", "8");
                    intent_previewPlan.putExtra("acqcode", acqcode);
                    intent_previewPlan.putExtra("zhia", zhia);
                    startActivity(intent_previewPlan);
                } else {
                    // Runs validation again only for its toasts; when the inputs are valid, the
                    // user is told to calculate first.
                    if (CheckInfoIfComplete())
                        ViewUtils.makeToast(this, "请先计算预留金额", 1500);
                }
                break;
            case R.id.ll_back: {
                finish();
                break;
            }
        }
    }

    /**
     * Checks, in order, that an amount is entered, that it is at least 500, that the end-day view
     * no longer shows 添加日期, that the day gap from DateUtil is at most 25, and that the start day
     * is strictly before the end day. The first failed check shows its toast and leaves the result
     * false, and passing all five makes it true. Example: a 26-day gap fails, while a gap of 25
     * goes on to the order check.
     */
    private boolean CheckInfoIfComplete() {
        boolean isAllInfoComplete = false;
        String inputPayAmount = et_inputPayAmount.getText().toString().trim();
        if (TextUtils.isEmpty(inputPayAmount)) {//请输入还款金额
            ViewUtils.makeToast(context, "请输入还款金额", 1000);
        } else if (Integer.parseInt(inputPayAmount) < 500) {//还款金额小于500
            ViewUtils.makeToast(context, "还款金额不得小于500", 1000);
        } else if (tv_payEndDay.getText().toString().trim().equals("添加日期")) {
            ViewUtils.makeToast(context, "请选择还款结束时间", 1000);
        } else {//满足输入条件
            String startDay = tv_payStartDay.getText().toString();
            String endDay = tv_payEndDay.getText().toString();
            long dayBetweenTwoDate = DateUtil.getDayBetweenTwoDate(startDay, endDay);
            if (dayBetweenTwoDate > 25) {
                // Turns the cycle-limit note red as well as showing the toast; nothing in this
                // class sets its colour back.
                tv_payCycleLimitDesc.setTextColor(Color.RED);
                ViewUtils.makeToast(this, "还款周期不能超过25天", 1000);
            } else {
                try {
                    Date startDate = DateUtil.parseDate(startDay);
                    Date endDate = DateUtil.parseDate(endDay);
                    // compareTo is negative when the start is earlier, zero for the same instant
                    // and positive when the start is later.
                    int result = startDate.compareTo(endDate);
                    if (result < 0) {
                        isAllInfoComplete = true;
                    } else if (result == 0) {
                        ViewUtils.makeToast(context, "还款结束时间与还款开始时间不能为同一天", 1500);
                    } else {
                        ViewUtils.makeToast(context, "还款结束时间不能早于还款开始时间", 1500);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    isAllInfoComplete = true;
                }
            }
        }
        return isAllInfoComplete;
    }

    //计算周转金
    void requestData() {
        // Builds a request map keyed by field number: processing code "193000" in field 3, the
        // payments per day, the amount, each day of the range, the card, the bind id, the stored
        // customer number and the version. The reply fills the working-fund views and the preview
        // intent but does not set isCalculate.
        final HashMap<Integer, String> requestMap = new HashMap<>();
        requestMap.put(0, "0700");
        requestMap.put(3, "193000");
        requestMap.put(7, payAmountPerDay + "");
        requestMap.put(8, et_inputPayAmount.getText().toString());
        // If the dates fail to parse, field 10 is sent as an empty string.
        String allDateBetweenTwoDate = "";
        try {
            startDate = tv_payStartDay.getText().toString().trim();
            endDate = tv_payEndDay.getText().toString().trim();
            allDateBetweenTwoDate = DateUtil.getDateBetweenTwoDate(startDate, endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        requestMap.put(9, 2 + "");
        requestMap.put(10, allDateBetweenTwoDate);
        requestMap.put(11, bankAccount);
        requestMap.put(12, bindId);
        requestMap.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        requestMap.put(59, Constant.VERSION);
        // Field 64 is computed from the map as it is filled at this point, so every other field
        // must be put before it.
        requestMap.put(64, Constant.getMacData(requestMap));
        // Created here, shown by isLoadingContent and dismissed when the content arrives.
        final Dialog dialog = ViewUtils.createLoadingDialog(this, "正在查询。。。。", true);
        String url = Constant.getUrl(requestMap);
        Log.d("-------------->", "url = " + url);
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String content) {
                dialog.dismiss();
                // An empty reply only shows a toast; the earlier views and intent extras stay as
                // they were.
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(MakeDesignActivity.this, "计算周转金失败,请重新提交", 1500);
                } else {
                    try {
                        JSONObject obj = new JSONObject(content);
                        System.out.println("-------------->" + obj.toString());
                        // Field 39 equal to "00" marks success; any other value shows a generic
                        // failure toast.
                        if (obj.getString("39").equals("00")) {
                            ll_calculateWorkingFund.setVisibility(View.VISIBLE);
                            String plan = obj.getString("57");
                            String feeLoss = obj.getString("41");
                            // Each amount is rounded to two places half-up; for example "12.345"
                            // becomes 12.35.
                            BigDecimal fee = new BigDecimal(obj.getString("9")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal timesFee = new BigDecimal(obj.getString("7")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal feeLossAmount = new BigDecimal(feeLoss).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal workingFund = new BigDecimal(obj.getString("40")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            tv_workingFund.setText(workingFund.toString());
                            tv_payFee.setText(fee.toString());
                            tv_payTimesFee.setText(timesFee.toString());
                            tv_fees.setText("周转金总额");
                            // The pending total is the working fund plus the fee plus the
                            // per-payment fee; for example 1000.00 + 6.00 + 2.00 gives 1008.00.
                            BigDecimal total = workingFund.add(fee);
                            total = total.add(timesFee);
                            tv_pendingPayAmount.setText(total.toString());
                            // These extras wait on intent_previewPlan for the next-step click,
                            // which overwrites timesFee, totalFee, startTime, endTime and
                            // repayAmount with its own values.
                            intent_previewPlan.putExtra("f57", plan);
                            intent_previewPlan.putExtra("workingFund", workingFund.toString());
                            intent_previewPlan.putExtra("totalFee", total.toString());
                            intent_previewPlan.putExtra("fee", fee.toString());
                            intent_previewPlan.putExtra("timesFee", timesFee.toString());
                            intent_previewPlan.putExtra("dayTimes", payAmountPerDay + "");
                            intent_previewPlan.putExtra("startTime", startDate);
                            intent_previewPlan.putExtra("endTime", endDate);
                            intent_previewPlan.putExtra("repayAmount", new BigDecimal(et_inputPayAmount.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            intent_previewPlan.putExtra("feeLossAmount", feeLossAmount.toString());
                        } else {
                            ViewUtils.makeToast(MakeDesignActivity.this, "失败，稍后重试", 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void isLoadingContent() {
                dialog.show();
            }
        });
        task.execute(url);
    }

    //无预留计算手续费
    void requestDatawuyuliu() {
        // Sends the same request as requestData, but with processing code "390048" and without
        // field 9. Here the pending total is the fee plus the per-payment fee with no working
        // fund, and the preview intent is rebuilt with workingFund set to "0".
        final HashMap<Integer, String> requestMap = new HashMap<>();
        requestMap.put(0, "0700");
        requestMap.put(3, "390048");
        requestMap.put(7, payAmountPerDay + "");
        requestMap.put(8, et_inputPayAmount.getText().toString());
        String allDateBetweenTwoDate = "";
        try {
            startDate = tv_payStartDay.getText().toString().trim();
            endDate = tv_payEndDay.getText().toString().trim();
            allDateBetweenTwoDate = DateUtil.getDateBetweenTwoDate(startDate, endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Field 9 is not sent in this variant; field 64 must still be put last.
        requestMap.put(10, allDateBetweenTwoDate);
        requestMap.put(11, bankAccount);
        requestMap.put(12, bindId);
        requestMap.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        requestMap.put(59, Constant.VERSION);
        requestMap.put(64, Constant.getMacData(requestMap));
        final Dialog dialog = ViewUtils.createLoadingDialog(this, "正在查询。。。。", true);
        String url = Constant.getUrl(requestMap);
        Log.d("-------------->", "url = " + url);
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String content) {
                dialog.dismiss();
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(MakeDesignActivity.this, "数据异常", 1500);
                } else {
                    Log.d("agghhh", content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        if (obj.getString("39").equals("00")) {
                            ll_calculateWorkingFund.setVisibility(View.VISIBLE);
                            String plan = obj.getString("57");
                            String feeLoss = obj.getString("41");
                            BigDecimal fee = new BigDecimal(obj.getString("9")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            String timesFee = new BigDecimal(obj.getString("7")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            BigDecimal feeLossAmount = new BigDecimal(feeLoss).setScale(2, BigDecimal.ROUND_HALF_UP);
                            tv_payFee.setText(fee.toString());
                            tv_payTimesFee.setText(timesFee);
                            // Example: a fee of 6.00 and a per-payment fee of 2.00 show 8.00.
                            tv_pendingPayAmount.setText(fee.add(new BigDecimal(timesFee)).toString());
                            // A new Intent drops every extra that was put on the previous one.
                            intent_previewPlan = new Intent(context, PreViewPlanActivity_.class);
                            intent_previewPlan.putExtra("f57", plan);
                            Log.d("asdfvbvcb", plan);
                            intent_previewPlan.putExtra("workingFund", "0");
                            intent_previewPlan.putExtra("fee", fee.toString());
                            intent_previewPlan.putExtra("timesFee", timesFee);
                            intent_previewPlan.putExtra("dayTimes", payAmountPerDay + "");
                            intent_previewPlan.putExtra("startTime", startDate);
                            intent_previewPlan.putExtra("endTime", endDate);
                            intent_previewPlan.putExtra("repayAmount", new BigDecimal(et_inputPayAmount.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            intent_previewPlan.putExtra("feeLossAmount", feeLossAmount.toString());
                        } else {
                            // On failure the toast shows the raw field 39 value.
                            ViewUtils.makeToast(MakeDesignActivity.this, obj.getString("39"), 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void isLoadingContent() {
                dialog.show();
            }
        });
        task.execute(url);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from views given this listener by hand: the address text views and the
        // two popup buttons.
        switch (v.getId()) {
            case R.id.address_layout:
                startActivityForResult(new Intent(context, ActivityChoiceArea.class).putExtra("bindid", bindId), 1);
                break;
            case R.id.province_tv:
                Intent intent = new Intent(context, ActivityChoiceArea.class);
                // channel is dereferenced for its acqcode and number, so the launcher must supply
                // it before this view is tapped.
                intent.putExtra("channel", channel);
                intent.putExtra("acqCode", channel.getAcqcode());
                intent.putExtra("bindid", bindId);
                intent.putExtra("number", channel.getNumber());
                // Request code 1 is shared with the tv_choiceArea picker, so both results go
                // through the same branch of onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.chongzhi:
                // The popup is dismissed before either activity starts; queding starts
                // intent_previewPlan with whatever extras it holds at that moment.
                mPopWindow.dismiss();
                startActivity(new Intent(context, ZhanghuchongzhiActivity.class));
                break;
            case R.id.queding:
                mPopWindow.dismiss();
                startActivity(intent_previewPlan);
                break;
        }
    }

    //根据数字返回汉语日期
    private String numToChinese(int num) {
        // Maps Calendar.DAY_OF_WEEK to a weekday character: 1 (Sunday) gives 日, 2 gives 一, and so
        // on up to 7, which gives 六; any other number gives an empty string.
        String str = "";
        switch (num) {
            case 1:
                str = "日";
                break;
            case 2:
                str = "一";
                break;
            case 3:
                str = "二";
                break;
            case 4:
                str = "三";
                break;
            case 5:
                str = "四";
                break;
            case 6:
                str = "五";
                break;
            case 7:
                str = "六";
                break;
        }
        return str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from either region picker is used; a cancelled one keeps the
        // previous choice.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Both casts are unchecked. A non-null map must hold "province", "city" and "mer"
            // entries, because each one is dereferenced below.
            selectedArea = (HashMap<String, Area>) data.getSerializableExtra("data");
            // getSerializableExtra returns null when the extra is absent, so areaList can become
            // null here.
            areaList = (List<Area>) data.getSerializableExtra("areaList");
            // The chosen region, sent with the next step while its box is ticked.
            area = selectedArea;
            if (selectedArea != null) {
                province_tv.setText(selectedArea.get("province").getDivisionName());
                city_tv.setText(selectedArea.get("city").getDivisionName());
                industry_tv.setText(selectedArea.get("mer").getDivisionName());
            }
        }
    }

    /**
     * Counts whole days from smdate to bdate. Each date is formatted and parsed again to drop its
     * time of day, and the gap in milliseconds is divided by 86,400,000. Example: 10:00 on one day
     * and 09:00 three days later both become midnight, giving 3. A bdate earlier than smdate gives
     * a negative count.
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(sdf.format(smdate));
        Date date1 = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date1);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        // The long result is narrowed to int through its text form; a value outside the int range
        // would make parseInt throw.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Shows a focusable popup in the centre of the screen, with the queding and chongzhi buttons
     * handled in onClick.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.tishiwuyuliu, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        // PopupWindow needs a background drawable for outside-touch dismissal to take effect on
        // some Android releases, so one is set before setOutsideTouchable.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        queding = (TextView) contentView.findViewById(R.id.queding);
        chongzhi = (TextView) contentView.findViewById(R.id.chongzhi);
        queding.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");
                // Returning false lets every touch go on to normal handling; the listener only
                // logs.
                return false;
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.activity_look_credit, null);
        mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Asks the server to price the plan with processing code "290008" and shows the reply. Field
     * 10 lists each day from date1 to date2 inclusive, joined by commas. Field 6 is "2" when
     * isLuodi is "1" and "1" otherwise, and field 43 carries acqcode. Only a reply with field 39
     * equal to "00" and a readable plan in field 57 sets isCalculate.
     */
    private void submitplan(Date date1, Date date2, String balancemoney, String cardno, String bindid) throws ParseException {
        final HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Example: dates two days apart give days = 2, so the loop adds the two days after the
        // start, producing three dates in all.
        int days = daysBetween(date1, date2);

        String dateList = sdf.format(date1);
        String date4 = sdf.format(date2);
        Long d3 = 0l;
        //拼接开始日期到结束日期之间的每一天，以逗号分隔
        for (int i = 1; i <= days; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            // Calendar is lenient by default, so a day past the end of the month rolls into the
            // next month; for example the 31st plus one becomes the 1st of the following month.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + i);
            dateList += ("," + sdf.format(calendar.getTime()));
        }
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put(0, "0700");
        requestData.put(3, "290008");
        if (isLuodi.equals("1")) requestData.put(6, "2");//落地
        else requestData.put(6, "1");//不落地
        requestData.put(7, payAmountPerDay + "");
        requestData.put(8, balancemoney);//金额
        requestData.put(10, dateList);//日期列表
        requestData.put(11, cardno);//卡号
        requestData.put(12, bindid);//绑定银行卡Id
        requestData.put(42, merchantNo);//商户号
        requestData.put(43, acqcode);
        requestData.put(59, Constant.VERSION);//版本号
        // Field 64 is computed from the map as it stands, so it must be the last field put.
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String content) {
                // The dialog created in isLoadingContent is dismissed before the reply is
                // examined, on every path.
                loadingDialog.dismiss();
                if (StringUtil.isEmpty(content)) {
                    ViewUtils.makeToast(MakeDesignActivity.this.context, MakeDesignActivity.this.getString(R.string
                            .server_error), 1500);
                } else {
                    // num is still 0 when the fee view is set below, so that view shows the
                    // rounded fee itself; num is counted up only afterwards.
                    int num = 0;
                    try {
                        JSONObject object = new JSONObject(content);
                        final String code = (String) object.get("39");
                        if ("00".equals(code)) {
                            String f57 = object.getString("57");
                            // Reads the first array element. An empty or unreadable field 57
                            // throws JSONException, which the outer catch only logs, leaving
                            // isCalculate false.
                            JSONArray jsonArray = new JSONArray(f57);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            String needmoney = object.getString("40");//总金额
                            String fee = object.getString("41");//手续费
                            SupportCardList cardList = new SupportCardList();
                            cardList.setBindCardId(bindid);
                            cardList.setCardNo(cardno);
                            cardList.setDebtMoney(new BigDecimal(balancemoney));
                            cardList.setBalanceMoney(new BigDecimal(balancemoney));
                            ll_calculateWorkingFund.setVisibility(View.VISIBLE);

                            // tv_workingFund gets the fixed text 总金额 here rather than a number.
                            tv_workingFund.setText("总金额");

                            // The fee goes through double, then BigDecimal, then double again, so
                            // a fee of "12.30" shows as "12.3", because doubleValue drops the
                            // trailing zero.
                            tv_payFee.setText(new BigDecimal(Double.parseDouble(fee) - num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                                    + "");
                            JSONArray jsonArray2 = null;
                            try {
                                jsonArray2 = new JSONArray(f57);
                                // Counts the plan entries whose "type" is "sale", parsing each
                                // element again from its string form. Example: entries of types
                                // sale, sale and another type give 2.
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject entry = new JSONObject(jsonArray2.get(i).toString());
                                    if (entry.getString("type").equals("sale")) {
                                        num = num + 1;
                                    }
                                }
                                tv_payTimesFee.setText(num + "");//秒到笔数
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            intent_previewPlan.putExtra("f57", f57);
                            // The "all" extra and the fee-loss view both hold num plus the fee;
                            // with num 2 and a fee of "12.5", both show 14.5.
                            intent_previewPlan.putExtra("all", new BigDecimal(num).add(new BigDecimal(fee)).toString());
                            tv_feeLossAmount.setText(new BigDecimal(num).add(new BigDecimal(fee)).toString());
                            // Field 40 goes into the pending amount as sent; the next-step click
                            // later reads it as totalFee and checks it against the 200 to 10000
                            // range.
                            tv_pendingPayAmount.setText(needmoney);
                            // The only place that sets the flag, after every view and extra above
                            // has been written.
                            isCalculate = true;
                        } else {
                            // The toast shows the raw field 39 code.
                            ViewUtils.makeToast(MakeDesignActivity.this.context, code, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void isLoadingContent() {
                // Stores the dialog for this request in the loadingDialog field, which the reply
                // path dismisses.
                loadingDialog = ViewUtils.createLoadingDialog(MakeDesignActivity.this.context, "计算费用中...", false);
                loadingDialog.show();
            }
        });
        myAsyncTask.execute(url);
    }
}
