/*
 * Lets the user build a credit-card repayment plan: enter an amount, pick start and end dates, and
 * choose one or two repayments a day, then ask the server for the fees before opening the plan
 * preview. AndroidAnnotations injects the card details from the launching intent and binds the
 * views, then initData fills the card summary and default dates. The click handler checks the
 * inputs with CheckInfoIfComplete, sends the fee request, and loads the server's reply into the
 * preview intent. Any edit to the amount, dates or daily count clears isCalculate, so the preview
 * only opens with fees that match what is on screen.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.DateUtil;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.norvanix.com.R;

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
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_make_design)
public class MakeDesignActivitywuyuliu extends BaseActivity implements View.OnClickListener
{

    // 卡片信息

    Intent intent_previewPlan;
    @ViewById
    ImageView iv_bankIcon;
    @ViewById
    TextView tv_title_des;

    @ViewById
    TextView tv_bankName, tv_bankEndNum, tv_limit, tv_moneyLimit, tv_billDay,
            tv_payDay, tv_userName, tv_fees, tv_workingFund,
            tv_pendingPayAmount, tv_feeLossAmount;

    // 还款计划
    @ViewById
    TextView tv_payEndDay, tv_payStartDay, tv_payFee, tv_payTimesFee;
    @ViewById
    EditText et_inputPayAmount;

    @ViewById
    Button bt_previewPlan, bt_calculateWorkingFund;

    @ViewById
    LinearLayout ll_calculateWorkingFund,laydiqu;

    /**
     * Copied from the date fields when a fee request is built and read back in the reply callback,
     * so the preview gets the dates that were sent.
     */
    String startDate, endDate;
    private List<String> list;
    private ArrayAdapter<String> adapter;
    @ViewById
    Spinner spinner;
    @ViewById
    RelativeLayout zonge,zhouzhuanlay,caidan;
    @ViewById
    View viewa;
    /**
     * Sent in the fee request, forwarded to the preview and the area picker, and passed on by
     * onInputFinish_.
     */
    @Extra
    String bindId;
    @ViewById
    CheckBox rb_save_psw;
    @ViewById
    TextView tishiyu,tv_choiceArea,tv_payCycleLimitDesc;
    /**
     * Province, city and merchant divisions returned by the area picker, keyed "province", "city"
     * and "mer".
     */
    private HashMap<String, Area> area;

    @Extra
    String billDay;
    @Extra
    String payDay;
    @Extra
    String limit;
    @Extra
    String bankAccount;
    @Extra
    String bankCode;
    @Extra
    String acqcode;

    @Extra
    String isZiXuan;
    @Extra
    String isLuodi;
    /**
     * Not read here beyond being forwarded to the preview screen.
     */
    @Extra
    boolean zhia;

    /**
     * Tomorrow's date, set once in initData. The calendar dialog reads it for its first selection
     * and header, and picking a date never changes it, so each dialog opens on tomorrow.
     */
    private Calendar calendar;
    private PopupWindow mPopWindow;

    /**
     * Disables every calendar day whose time comes before the current moment, so past days cannot
     * be picked as start or end.
     */
    private static class PrimeDayDisableDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Compares against a fresh Calendar at each check, so the cut-off moves with the clock
            // while the dialog is open.
            return day.getCalendar().compareTo(Calendar.getInstance()) == -1;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    @AfterViews
    void initData()
    {
        // Created before any fee request; a successful reply adds the fee extras to this same
        // intent, and gotoPreviewPlan adds the card extras just before starting it.
        intent_previewPlan = new Intent(context, PreViewPlanActivity_.class);
        // These views are looked up by hand, not injected, so the lookup has to happen here after
        // the layout exists.
        rl1=(RelativeLayout)findViewById(R.id.rl1);
        rl1.setVisibility(View.GONE);
        tv_payTimesFeeDesc = (TextView)findViewById(R.id.tv_payTimesFeeDesc);
        tv_payFeeDesc = (TextView)findViewById(R.id.tv_payFeeDesc);
        tv_payFeeDesc.setText("还款手续费");
        tv_payTimesFeeDesc.setText("还款笔数费");
        tv_title_des.setText("制定计划");
        tv_fees.setText("手续费总额");
        // The start date defaults to tomorrow: if today is day 10 of a month, the field shows day
        // 11 in yyyy-MM-dd form.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        tv_payStartDay
                .setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));

        // The list order maps to the per-day count in the listener below: position 0 means 1
        // repayment a day, position 1 means 2.
        list = new ArrayList<String>();
        list.add("每日还款1笔");
        list.add("每日还款2笔");

        adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, list);
        adapter.setDropDownViewResource(R.layout.spiner_drop_down_stytle);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id)
            {
                // A new daily count makes any earlier fee result stale, so the preview is locked
                // again until the fees are recalculated.
                payAmountPerDay = position + 1;
                isCalculate = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        initListener();
        String name = StorageCustomerInfo02Util.getInfo("bankAccountName", this);
        if(bankAccount != null){
            // Shows the last four characters of the account; the account must be at least four
            // characters long for substring to succeed.
            tv_bankEndNum.setText("尾号"+bankAccount.substring(bankAccount.length()-4,bankAccount.length()));
        }
        bt_previewPlan.setText("下一步");
        bt_calculateWorkingFund.setText("计算手续费");
        tishiyu.setVisibility(View.GONE);
        caidan.setVisibility(View.GONE);
        tv_userName.setText(name);
        tv_bankName.setText(bankCode);
        tv_limit.setText(limit);
        tv_billDay.setText(billDay);
        tv_payDay.setText(payDay);
        // Chooses the bank icon from the same bank code shown as the bank name.
        Utils.initBankCode(bankCode, iv_bankIcon, this);
    }
    /**
     * Set only by a successful fee reply, and cleared when the inputs change. It is the only thing
     * that lets "下一步" open the preview.
     */
    boolean isCalculate = false;
    /**
     * Sent as the "dayTimes" preview extra; it starts at 1 to match the spinner's first item.
     */
    private int payAmountPerDay = 1;

    /**
     * Both watchers act on every text change. The amount watcher also clears isCalculate, so
     * typing a new amount needs a new fee calculation.
     */
    private void initListener()
    {
        tv_payStartDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the text is exactly two characters, clamping it to a day-of-month
                // range: "45" becomes "31" because 4 > 3; "35" becomes "31" because 35 > 31; "09"
                // and "28" stay as they are.
                if (s.length() == 2) {
                    int firstDigit = Integer.parseInt(s.toString().charAt(0) + "");
                    if (firstDigit > 3) {
                        // Clearing and appending inside afterTextChanged fires the watcher again,
                        // but the second pass sees "31" and leaves it alone.
                        s.clear();
                        s.append("31");
                    } else {
                        if (firstDigit != 0) {
                            if (Integer.parseInt(s.toString()) > 31) {
                                s.clear();
                                s.append("31");
                            }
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
                isCalculate = false;
                // An empty field keeps the label's current colour. Otherwise it turns red below
                // the 500 minimum that CheckInfoIfComplete enforces, e.g. "499" is red and "500"
                // is grey.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) < 500) {
                        tv_moneyLimit.setTextColor(Color.RED);
                    } else {

                        tv_moneyLimit.setTextColor(getResources().getColor(R.color.color_hui));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Caps the amount at 200000: typing "250000" turns the field into "200000".
                    // The rewrite fires the watcher again, and that pass sees no value above the
                    // cap and stops.
                    if (Integer.parseInt(s.toString()) > 200000) {
                        s.clear();
                        s.append("200000");
                    }
                }
            }
        });
    }

    @Click({R.id.ll_payStartDay, R.id.bt_previewPlan, R.id.ll_payEndDay,  R.id.bt_calculateWorkingFund, R.id.tv_choiceArea,R.id.ll_back})
    void click(View view)
    {
        switch (view.getId())
        {
            // Both date rows open the same dialog fragment; the tag passed to show() is what
            // onDateSelected reads to know which field to fill.
            case R.id.ll_payStartDay://开始时间
                SimpleCalendarDialogFragment startDialog = new SimpleCalendarDialogFragment();
                startDialog.show(getFragmentManager(), "start");
                break;
            case R.id.ll_payEndDay://结束时间
                SimpleCalendarDialogFragment endDialog = new SimpleCalendarDialogFragment();
                endDialog.show(getFragmentManager(), "end");
                break;
            case R.id.bt_calculateWorkingFund://计算手续费
                // The fee request is sent only after the inputs pass the check. The working-fund
                // row is hidden and the total row shown because this request computes no working
                // fund. Only a successful reply lets the preview open.
                if (CheckInfoIfComplete()) {
                    isCalculate = false;
                    zhouzhuanlay.setVisibility(View.GONE);
                    viewa.setVisibility(View.VISIBLE);
                    zonge.setVisibility(View.VISIBLE);
                    requestDatawuyuliu();
                } else {
                    // A failed check has already shown its own toast inside CheckInfoIfComplete;
                    // the flag is cleared so an old result cannot open the preview.
                    isCalculate = false;
                }
                break;
            case R.id.tv_choiceArea:

                // The area picker opens only while the checkbox is ticked; its result comes back
                // through onActivityResult under request code 1.
                if(rb_save_psw.isChecked()){
                    startActivityForResult(new Intent(context, ActivityChoiceArea.class).putExtra("bindid",bindId), 1);
                }
                break;

            case R.id.bt_previewPlan://预览计划

                gotoPreviewPlan();

                break;

            case R.id.ll_back:
                finish();
                break;


        }

    }

    /**
     * The card extras are added only here, on top of the fee extras a successful reply has already
     * added to the same intent.
     */
    private void gotoPreviewPlan()
    {
        if (isCalculate) {
            // Runs the checks again when no fee result is present, so the user gets one toast:
            // either the first input problem found or a request to calculate the fees first.
            ll_calculateWorkingFund.setVisibility(View.VISIBLE);
            intent_previewPlan.putExtra("bankAccount", bankAccount);
            intent_previewPlan.putExtra("limit", limit);
            intent_previewPlan.putExtra("billDay", billDay);
            intent_previewPlan.putExtra("payDay", payDay);
            intent_previewPlan.putExtra("bankCode", bankCode);
            intent_previewPlan.putExtra("bindId", bindId);
            intent_previewPlan.putExtra("isLuodi", isLuodi);
            intent_previewPlan.putExtra("acqcode", acqcode);
            intent_previewPlan.putExtra("zhia",zhia);

            startActivity(intent_previewPlan);
        } else {
            if (CheckInfoIfComplete()) {
                ViewUtils.makeToast(this, "请先计算手续费", 1500);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chongzhi:
                mPopWindow.dismiss();
                startActivity(new Intent(context,ZhanghuchongzhiActivity.class));
                break;
        }
    }


    /**
     * Maps Calendar.DAY_OF_WEEK (1 is Sunday through 7 is Saturday) to the Chinese weekday
     * character; any other value gives an empty string. For example 2 gives "一", shown as "周一".
     */
    private String numToChinese(int num) {
        String weekDay = "";
        switch (num) {
            case 1:
                weekDay = "日";
                break;
            case 2:
                weekDay = "一";
                break;
            case 3:
                weekDay = "二";
                break;
            case 4:
                weekDay = "三";
                break;
            case 5:
                weekDay = "四";
                break;
            case 6:
                weekDay = "五";
                break;
            case 7:
                weekDay = "六";
                break;
        }
        return weekDay;
    }

    /**
     * Static, so that the framework can create it again when the activity is rebuilt (a rotation, a
     * restored process); it reads the activity's calendar and writes its date fields through
     * getActivity(). The show tag ("start" or "end") decides which field a picked date goes to.
     */
    public static class SimpleCalendarDialogFragment extends DialogFragment
            implements com.prolificinteractive.materialcalendarview.OnDateSelectedListener {
        private TextView tv_monthAndDay, tv_year, tv_weekDay;

        /**
         * The header shows the activity's calendar; Calendar.MONTH starts at 0, so 1 is added,
         * e.g. month 0 shows as "1月".
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MakeDesignActivitywuyuliu a = (MakeDesignActivitywuyuliu) getActivity();
            Calendar calendar = a.calendar;
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_basic, null);
            MaterialCalendarView widget = (MaterialCalendarView) dialogView.findViewById(R.id.calendarView);
            tv_year = (TextView) dialogView.findViewById(R.id.tv_year);
            tv_monthAndDay = (TextView) dialogView.findViewById(R.id.tv_monthAndDay);
            tv_weekDay = (TextView) dialogView.findViewById(R.id.tv_weekDay);

            tv_year.setText(calendar.get(Calendar.YEAR) + "年");
            tv_monthAndDay.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
            tv_weekDay.setText("周" + a.numToChinese(calendar.get(Calendar.DAY_OF_WEEK)));

            try {
                // Registering this fragment as listener means each tap updates the activity at
                // once; the positive button has no listener and only closes the dialog.
                widget.setOnDateChangedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first selection is set before the disabling decorator is added, so tomorrow
            // starts selected.
            widget.setSelectedDate(calendar);
            //禁止时间
            widget.addDecorator(new PrimeDayDisableDecorator());
            return new AlertDialog.Builder(getActivity()).setView(dialogView).setPositiveButton("确定", null).create();
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            MakeDesignActivitywuyuliu a = (MakeDesignActivitywuyuliu) getActivity();
            a.isCalculate = false;
            String flag = getTag();
            // Uses the shared yyyy-MM-dd formatter, which is the format CheckInfoIfComplete and
            // the date range code read back.
            String day = sdf.format(date.getDate());
            if (flag.equals("start")) {
                a.tv_payStartDay.setText(day);
                // Removes any icons drawn beside the field once a real date has been chosen.
                a.tv_payStartDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (flag.equals("end")) {
                a.tv_payEndDay.setText(day);
                a.tv_payEndDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            tv_year.setText(date.getYear() + "年");
            // Updates the dialog header to the tapped day, adding 1 to the month as the header
            // code above does for Calendar.MONTH.
            tv_monthAndDay.setText((date.getMonth() + 1) + "月" + date.getDay() + "日");
            tv_weekDay.setText("周" + a.numToChinese(date.getCalendar().get(Calendar.DAY_OF_WEEK)));
        }
    }

    /**
     * One formatter shared by every dialog instance; it is used from dialog callbacks on the UI
     * thread.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one toast: empty
     * amount, amount below 500, end date still on its "添加日期" placeholder, a span over 25 days,
     * then a start that is not strictly before the end. It returns true only when every check
     * passes. For example, amount 1000, start on day 1 and end on day 20 of one month passes,
     * while equal start and end dates fail with the same-day message.
     */
    private boolean CheckInfoIfComplete()
    {
        boolean isAllInfoComplete = false;

        String inputPayAmount = et_inputPayAmount.getText().toString().trim();

        if (TextUtils.isEmpty(inputPayAmount))
        {
            ViewUtils.makeToast(context, "请输入还款金额", 1000);
        } else if (Integer.parseInt(inputPayAmount) < 500) {
            ViewUtils.makeToast(context, "还款金额不得小于500", 1000);
        } else if (tv_payEndDay.getText().toString().trim().equals("添加日期"))
        {
            ViewUtils.makeToast(context, "请选择还款结束时间", 1000);
        } else {
            String startDay = tv_payStartDay.getText().toString();
            String endDay = tv_payEndDay.getText().toString();
            long dayBetweenTwoDate = DateUtil.getDayBetweenTwoDate(startDay, endDay);
            // The span comes from DateUtil on the two text values. Going over 25 days also turns
            // the cycle-limit label red, and the label stays red after the dates are corrected.
            if(dayBetweenTwoDate >25){
                tv_payCycleLimitDesc.setTextColor(Color.RED);
                ViewUtils.makeToast(this,"还款周期不能超过25天",1000);
            } else {
                try {
                    Date start = DateUtil.parseDate(startDay);
                    Date end = DateUtil.parseDate(endDay);
                    int compareTo = start.compareTo(end);
                    if (compareTo < 0) {
                        isAllInfoComplete = true;
                    } else {
                        if(compareTo == 0){
                            ViewUtils.makeToast(context, "还款结束时间与还款开始时间不能为同一天", 1500);
                        }else {
                            ViewUtils.makeToast(context, "还款结束时间不能早于还款开始时间", 1500);
                        }
                        isAllInfoComplete = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    isAllInfoComplete = true;
                }
            }
        }
        return isAllInfoComplete;
    }


    private TextView tv_payTimesFeeDesc, tv_payFeeDesc;
    private RelativeLayout rl1;

    void requestData()
    {
        HashMap<Integer, String> dataMap = new HashMap<>();

        dataMap.put(0, "0700");
        dataMap.put(3, "193000");
        dataMap.put(7, payAmountPerDay + "");
        dataMap.put(8, et_inputPayAmount.getText().toString());
        String dateList = "";
        try {
            startDate = tv_payStartDay.getText().toString().trim();
            endDate = tv_payEndDay.getText().toString().trim();
            dateList = DateUtil.getDateBetweenTwoDate(startDate, endDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        dataMap.put(9, "2");
        dataMap.put(10, dateList);//还款周期
        dataMap.put(11, bankAccount);
        dataMap.put(12, bindId);
        dataMap.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        dataMap.put(59, Constant.VERSION);
        dataMap.put(64, Constant.getMacData(dataMap));

        final Dialog dialog = ViewUtils.createLoadingDialog(this, "正在查询。。。。", true);
        String url = Constant.getUrl(dataMap);
        MyAsyncTask mMyAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall()
        {
            @Override
            public void isLoadedContent(String content)
            {
                dialog.dismiss();
                if (TextUtils.isEmpty(content))
                {

                    ViewUtils.makeToast(MakeDesignActivitywuyuliu.this, "计算周转金失败,请重新提交", 1500);
                } else {
                    JSONObject result;
                    try {
                        result = new JSONObject(content);
                        LogUtil.i("dsjdf", result.toString());
                        String code = result.getString("39");
                        if (code.equals("00")) {
                            ll_calculateWorkingFund.setVisibility(View.VISIBLE);
                            String plan = result.getString("57");
                            String feeLoss = result.getString("41");
                            BigDecimal fee = new BigDecimal(result.getString("9")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal timesFee = new BigDecimal(result.getString("7")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal feeLossAmount = new BigDecimal(feeLoss).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal workingFund = new BigDecimal(result.getString("40")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            tv_workingFund.setText(workingFund.toString());
                            tv_payFee.setText(fee.toString());
                            tv_payTimesFee.setText(timesFee.toString());
                            BigDecimal total = workingFund.add(fee);
                            total = total.add(timesFee);
                            tv_pendingPayAmount.setText(total.toString());
                            laydiqu.setVisibility(View.VISIBLE);

                            intent_previewPlan = new Intent(context, PreViewPlanActivity_.class);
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
                            ViewUtils.makeToast(MakeDesignActivitywuyuliu.this, "失败，稍后重试", 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void isLoadingContent()
            {
                dialog.show();
            }
        });
        mMyAsyncTask.execute(url);
    }

    /**
     * Builds the fee request as a map keyed by integer field numbers and turns it into a URL.
     * Entry 64 is computed from the map as it stands, so it has to be added after every other
     * entry. Field 8 is the amount text as typed, and field 10 is the date range built from the
     * two date fields.
     */
    void requestDatawuyuliu()

    {
        HashMap<Integer, String> dataMap = new HashMap<>();

        dataMap.put(0, "0700");
        dataMap.put(3, "390048");

        dataMap.put(8, et_inputPayAmount.getText().toString());
        // If either date fails to parse, the range field is sent as an empty string and the
        // request still goes out.
        String dateList = "";
        try {
            startDate = tv_payStartDay.getText().toString().trim();
            endDate = tv_payEndDay.getText().toString().trim();
            dateList = DateUtil.getDateBetweenTwoDate(startDate, endDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        dataMap.put(10, dateList);//还款周期
        dataMap.put(11, bankAccount);
        dataMap.put(12, bindId);
        dataMap.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));//商户编号
        // Unlike the daily count, the acquiring code is sent in this request.
        dataMap.put(43, acqcode);//渠道号

        dataMap.put(59, Constant.VERSION);
        dataMap.put(64, Constant.getMacData(dataMap));


        // The loading dialog is shown from isLoadingContent and dismissed first thing in the reply
        // callback, on success and on failure alike.
        final Dialog dialog = ViewUtils.createLoadingDialog(this, "正在查询。。。。", true);
        String url = Constant.getUrl(dataMap);
        MyAsyncTask mMyAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall()
        {
            @Override
            public void isLoadedContent(String content)
            {
                dialog.dismiss();
                // An empty reply only shows a toast; isCalculate stays false, so the preview
                // remains locked.
                if (TextUtils.isEmpty(content))
                {
                    ViewUtils.makeToast(MakeDesignActivitywuyuliu.this, "数据异常", 1500);
                } else {
                    JSONObject result;
                    android.util.Log.d("agghhh", content);
                    try {
                        result = new JSONObject(content);
                        String code = result.getString("39");
                        // "00" in field 39 is the only reply treated as success; any other value
                        // is shown to the user as a toast, as the raw code.
                        if (code.equals("00")) {
                            ll_calculateWorkingFund.setVisibility(View.VISIBLE);
                            String plan = result.getString("57");
                            String feeLoss = result.getString("41");
                            // Each amount is rounded half-up to two places, e.g. "12.345" becomes
                            // 12.35 and "3.5" becomes 3.50.
                            BigDecimal fee = new BigDecimal(result.getString("9")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal timesFee = new BigDecimal(result.getString("7")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal feeLossAmount = new BigDecimal(feeLoss).setScale(2, BigDecimal.ROUND_HALF_UP);

                            tv_payFee.setText(fee.toString());
                            tv_payTimesFee.setText(timesFee.toString());
                            // Here the total is just the two fees with no working fund: a fee of
                            // 3.50 and a per-repayment fee of 2.00 show 5.50.
                            BigDecimal total = fee.add(timesFee);
                            tv_pendingPayAmount.setText(total.toString());

                            intent_previewPlan.putExtra("f57", plan);
                            android.util.Log.d("asdfvbvcb", plan);
                            // The working fund is passed as "0" because this request computes
                            // none, matching the hidden working-fund row.
                            intent_previewPlan.putExtra("workingFund", "0");
                            intent_previewPlan.putExtra("fee", fee.toString());
                            intent_previewPlan.putExtra("timesFee", timesFee.toString());
                            intent_previewPlan.putExtra("dayTimes", payAmountPerDay + "");
                            intent_previewPlan.putExtra("startTime", startDate);
                            intent_previewPlan.putExtra("endTime", endDate);
                            intent_previewPlan.putExtra("repayAmount", new BigDecimal(et_inputPayAmount.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            intent_previewPlan.putExtra("feeLossAmount", feeLossAmount.toString());
                            // Set last, so that if any field read above throws JSONException the
                            // preview stays locked; the fee views may already show the new values
                            // in that case.
                            isCalculate = true;
                        } else {
                            ViewUtils.makeToast(MakeDesignActivitywuyuliu.this, result.getString("39"), 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void isLoadingContent()
            {
                dialog.show();
            }
        });
        mMyAsyncTask.execute(url);

    }

    /**
     * Opens the data-review screen with the card details. The expiry, CVN, phone and ID card
     * values come straight from this activity's launching intent, not from injected fields.
     */
    public void onInputFinish_(String result)
    {
        Intent lookDataIntent = new Intent();

        lookDataIntent.setClass(this, LookDataActivity_.class);

        lookDataIntent.putExtra("bankAccount", bankAccount);
        lookDataIntent.putExtra("limit", limit);
        lookDataIntent.putExtra("billDay", billDay);
        lookDataIntent.putExtra("payDay", payDay);
        lookDataIntent.putExtra("bankCode", bankCode);
        lookDataIntent.putExtra("expiryDay", getIntent().getStringExtra("expiryDay"));
        lookDataIntent.putExtra("cvn", getIntent().getStringExtra("cvn"));
        lookDataIntent.putExtra("bindId", bindId);
        lookDataIntent.putExtra("phone", getIntent().getStringExtra("phone"));
        lookDataIntent.putExtra("idCard", getIntent().getStringExtra("idCard"));
        startActivity(lookDataIntent);
    }
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.tishiwuyuliu, null);
        mPopWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        // 必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        TextView chongzhi = (TextView) contentView.findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        View root1 = LayoutInflater.from(context).inflate(R.layout.activity_look_credit,
                null);//这个布局随便填一个布局就行
        mPopWindow.showAtLocation(root1, Gravity.CENTER, 0, 0);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the area picker started from tv_choiceArea. A RESULT_OK reply must
        // carry a "data" map with "province", "city" and "mer" entries, or building the label
        // fails.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                @SuppressWarnings("unchecked")
                HashMap<String, Area> area =(HashMap<String, Area>) data.getSerializableExtra("data");
                this.area=area;
                // Shows the three division names joined by dashes, province first, then city, then
                // merchant.
                tv_choiceArea.setText(area.get("province").getDivisionName()+"-"+area.get("city").getDivisionName()+"-"+area.get("mer").getDivisionName());

            }
        }
    }
}
