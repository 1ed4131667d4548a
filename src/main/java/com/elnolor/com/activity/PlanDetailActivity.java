/*
 * Shows one repayment plan from its intent extras and loads the plan's entries from the server,
 * filling each figure that came without an extra from those entries. All requests go through
 * request, which drives the loading dialog, parses the reply and hands it to a Reply. Cancel,
 * enable and repay overwrite status, redraw through showStatus and call setResult(1003) while the
 * screen stays open; deletion sets the result and closes. status and the entries list are the
 * state the methods share: showStatus picks the visible buttons from status, and the entries list
 * belongs to the adapter and is only cleared and refilled in place.
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.MyListView;
import com.norvanix.com.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One repayment plan (started by LookPlanActivity for request 1): the plan's figures from the
 * extras, its entries from the server (190213) and the figures they give where no extra says them;
 * cancel or enable (190214), delete (390002), repay the failed entries (190322), copy the plan id
 * and the fee descriptions. A change ends with setResult(1003), so the plan list reloads.
 */
@EActivity(R.layout.activity_plan_detail)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class PlanDetailActivity extends BaseActivity {

    // Each view is bound by AndroidAnnotations to the id with the same name as its field.
    @ViewById
    TextView tv_refundAmount, tv_preRepayAmount, tv_planCycle, tv_paidAmountNow, tv_deductFee, tv_deductTimesFee,
            tv_surplusFee, tv_surplusTimesFee, tv_title_des, tv_planId, tv_bankEndNum, tv_surplusWorkingFund, tv_payType,
            tv_consumed, tv_planProgress, tv_frozenAmount, tv_workingFund, tv_orderStatus, tv_totalRefund, tv_prePayFee,
            tv_cancelTime, tv_preTimesAmount;
    @ViewById
    LinearLayout ll_surplus;
    @ViewById
    Button delete_btn, btn, bt_hk, bt_cancelPlan;
    @ViewById
    MyListView myListView;

    // Extras are injected by name and stay null when the caller did not send them; show turns null
    // into an empty text and showFigures uses null to fall back to figures from the entries.
    @Extra
    String payDay, billDay, name, paidAmountNow, bankAccount, preRepayAmount, planProgress, createTime, limit,
            workingFund, status, consumed, deductFee, preTimesAmount, bankCode, payType, prePayFee, frozenAmount,
            planCycle, bankName, planId, deductTimesFee;

    // The same list object is given to the adapter, so it is cleared and refilled rather than
    // replaced.
    private final List<CardPlanList> entries = new ArrayList<CardPlanList>();
    // withStatus is true here, so each row also shows the entry's state.
    private final EntryAdapter adapter = new EntryAdapter(this, entries, true);

    @AfterViews
    void initData() {
        tv_title_des.setText("计划详情");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        show(tv_planId, planId);
        // The tail needs at least four characters for substring; an account "12345678" shows as
        // "尾号5678" after the bank name, or after nothing when bankName is missing.
        if (bankAccount != null && bankAccount.length() >= 4) {
            tv_bankEndNum.setText((bankName == null ? "" : bankName) + " 尾号" + bankAccount.substring(bankAccount.length() - 4));
        }
        show(tv_planCycle, planCycle);
        show(tv_payType, payType);
        show(tv_preRepayAmount, preRepayAmount);
        show(tv_workingFund, workingFund);
        show(tv_frozenAmount, frozenAmount);
        // showStatus runs before any request, so the buttons match the extra status from the
        // start.
        showStatus();
        myListView.setAdapter(adapter);
        // The load is asynchronous; the figures taken from the entries appear only when the reply
        // arrives.
        loadEntries();
    }

    @Click({R.id.bt_cancelPlan, R.id.bt_copyOrderInfo, R.id.ll_descriptionPreFee, R.id.ll_descriptionPreTimesFee,
            R.id.tv_payFee, R.id.tv_payTimesFee, R.id.btn, R.id.delete_btn, R.id.bt_hk})
    void click(View v) {
        // One handler serves all the listed ids; cancel and enable act at once, while delete and
        // repay ask first through confirm.
        switch (v.getId()) {
            case R.id.bt_cancelPlan:
                switchPlan("0");
                break;
            case R.id.btn:
                switchPlan("1");
                break;
            case R.id.delete_btn:
                confirm("是否删除计划，计划删除将无法恢复", new Runnable() {
                    @Override
                    public void run() {
                        deletePlan();
                    }
                });
                break;
            case R.id.bt_hk:
                confirm("是否重新执行失败的还款", new Runnable() {
                    @Override
                    public void run() {
                        repayFailed();
                    }
                });
                break;
            case R.id.bt_copyOrderInfo:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the plan id goes to the clipboard, under the label "planId".
                clipboard.setPrimaryClip(ClipData.newPlainText("planId", planId));
                ViewUtils.makeToast(context, "计划编号已复制", 1500);
                break;
            case R.id.ll_descriptionPreFee:
            // The fee row and its label open the same explanation, as do the two ids of the count
            // fee below.
            case R.id.tv_payFee:
                new AlertDialog.Builder(context).setTitle("手续费说明")
                        .setMessage("每笔消费按费率收取手续费，计划提交时预付，执行一笔扣一笔；计划取消后未扣部分不再收取。")
                        .setPositiveButton("知道了", null).show();
                break;
            case R.id.ll_descriptionPreTimesFee:
            case R.id.tv_payTimesFee:
                new AlertDialog.Builder(context).setTitle("笔数费说明")
                        .setMessage("每笔消费另收笔数费1元，计划提交时预付，执行一笔扣一笔。")
                        .setPositiveButton("知道了", null).show();
                break;
        }
    }

    /** "0" cancels the plan, "1" enables it again. */
    private void switchPlan(final String flag) {
        // flag goes into field 7 and is read again in the reply, which is why it is final.
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "190214");
        map.put(7, flag);
        map.put(8, planId);
        map.put(59, Constant.VERSION);
        map.put(64, Constant.getMacData(map));
        request(map, new Reply() {
            @Override
            public void handle(JSONObject obj) throws Exception {
                if ("00".equals(obj.getString("39"))) {
                    if ("1".equals(flag)) {
                        // An enabled plan is set to "10B", one of the two running states, so
                        // showStatus brings the cancel button back.
                        status = "10B";
                        ViewUtils.makeToast(context, "启用成功", 1500);
                    } else {
                        status = "10C";
                        // The cancel time is the device clock at the moment the reply arrives, not
                        // a time from the server.
                        tv_cancelTime.setText(CommonUtils.getTime("yyyy-MM-dd HH:mm"));
                        ViewUtils.makeToast(context, "取消成功", 1500);
                    }
                    showStatus();
                    // setResult without finish leaves the screen open; the code 1003 goes back
                    // whenever it is closed.
                    setResult(1003);
                } else {
                    ViewUtils.makeToast(context, "操作失败", 1500);
                }
            }
        });
    }

    private void deletePlan() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "390002");
        map.put(8, planId);
        // Deletion also sends the customer number from login, which cancel and enable do not.
        map.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        map.put(59, Constant.VERSION);
        map.put(64, Constant.getMacData(map));
        request(map, new Reply() {
            @Override
            public void handle(JSONObject obj) throws Exception {
                if ("00".equals(obj.getString("39"))) {
                    ViewUtils.makeToast(context, "删除成功", 1500);
                    // setResult comes before finish so the caller receives 1003 as this screen
                    // closes.
                    setResult(1003);
                    finish();
                } else {
                    ViewUtils.makeToast(context, "删除失败", 1500);
                }
            }
        });
    }

    /** The failed repayments of this card run again (the card's bind id came as "bankId"). */
    private void repayFailed() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "190322");
        // Unlike the other requests this one sends merchantId from StorageCustomerInfo02Util, the
        // bind id from the "bankId" extra, and no version field.
        map.put(42, StorageCustomerInfo02Util.getInfo("merchantId", context));
        map.put(53, getIntent().getStringExtra("bankId"));
        map.put(64, Constant.getMacData(map));
        request(map, new Reply() {
            @Override
            public void handle(JSONObject obj) throws Exception {
                // Success is read from field "30" being "true", not from "39"; optString gives ""
                // for a missing field, which falls to the else branch.
                if ("true".equals(obj.optString("30"))) {
                    ViewUtils.makeToast(context, "已重新执行", 1500);
                    // After a repay the plan counts as running again, and the entries are reloaded
                    // so their new states show.
                    status = "10B";
                    showStatus();
                    loadEntries();
                    setResult(1003);
                } else {
                    ViewUtils.makeToast(context, "没有可重新执行的还款", 1500);
                }
            }
        });
    }

    private void loadEntries() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "190213");
        map.put(8, planId);
        map.put(59, Constant.VERSION);
        map.put(64, Constant.getMacData(map));
        request(map, new Reply() {
            @Override
            public void handle(JSONObject obj) throws Exception {
                // On a failing code the entries and figures already on screen stay as they were.
                if (!"00".equals(obj.getString("39"))) {
                    ViewUtils.makeToast(context, "失败，稍后重试", 1500);
                    return;
                }
                // Clearing first keeps a reload, such as the one after repayFailed, from doubling
                // the rows.
                entries.clear();
                String list = obj.optString("57");
                // A missing or empty "57" is read as an empty array, giving no rows and all
                // figures at zero.
                JSONArray array = new JSONArray(TextUtils.isEmpty(list) ? "[]" : list);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    CardPlanList entry = new CardPlanList();
                    BigDecimal money = new BigDecimal(item.getString("money"));
                    BigDecimal toMoney = new BigDecimal(item.getString("toMoney"));
                    entry.setFromMoney(money);
                    entry.setToMoney(toMoney);
                    // The fee is what leaves the card minus what arrives: money "100.50" and
                    // toMoney "100.00" give a payFee of 0.50, with BigDecimal keeping the scale of
                    // the strings.
                    entry.setPayFee(money.subtract(toMoney));
                    entry.setFromCard(item.getString("fromIncreaseId"));
                    // planTime is itself a JSON string whose "time" is in milliseconds, which the
                    // adapter formats as a Date.
                    entry.setPlanTime(new JSONObject(item.getString("planTime")).getLong("time"));
                    entry.setStatus(item.getString("status"));
                    entry.setPlanItemId(item.getString("id"));
                    entry.setType(item.getString("type"));
                    entries.add(entry);
                }
                adapter.notifyDataSetChanged();
                // showFigures reads the raw array again rather than entries, and only after the
                // rows are filled.
                showFigures(array);
            }
        });
    }

    /** What the entries say, where the caller sent no such figure: amounts of the done entries and the fees. */
    private void showFigures(JSONArray array) throws Exception {
        // An entry is done when its status is "10B"; a type of "sale" is a spending entry and any
        // other type a repayment.
        BigDecimal repaid = BigDecimal.ZERO, spent = BigDecimal.ZERO, fee = BigDecimal.ZERO, feeDone = BigDecimal.ZERO;
        int done = 0, sales = 0, salesDone = 0;
        // A done sale of 100/99, an open sale of 200/198 and a done repayment of 297/297 give done
        // 2, sales 2, salesDone 1, spent 100, fee 3, feeDone 1 and repaid 297, so progress shows
        // "2/3", the remaining fee 2 and the remaining count "1笔".
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BigDecimal money = new BigDecimal(item.getString("money"));
            BigDecimal itemFee = money.subtract(new BigDecimal(item.getString("toMoney")));
            boolean isDone = "10B".equals(item.getString("status"));
            boolean sale = "sale".equals(item.getString("type"));
            if (isDone) {
                done++;
            }
            if (sale) {
                sales++;
                fee = fee.add(itemFee);
                if (isDone) {
                    salesDone++;
                    spent = spent.add(money);
                    feeDone = feeDone.add(itemFee);
                }
            } else if (isDone) {
                repaid = repaid.add(money);
            }
        }
        show(tv_paidAmountNow, paidAmountNow != null ? paidAmountNow : repaid.toString());
        show(tv_consumed, consumed != null ? consumed : spent.toString());
        show(tv_planProgress, planProgress != null ? planProgress : done + "/" + array.length());
        show(tv_prePayFee, prePayFee != null ? prePayFee : fee.toString());
        show(tv_deductFee, deductFee != null ? deductFee : feeDone.toString());
        // The remaining fee and the remaining count are always computed from the entries, even
        // when the matching extras were sent.
        show(tv_surplusFee, fee.subtract(feeDone).toString());
        show(tv_preTimesAmount, preTimesAmount != null ? preTimesAmount : sales + "笔");
        show(tv_deductTimesFee, deductTimesFee != null ? deductTimesFee : salesDone + "笔");
        show(tv_surplusTimesFee, (sales - salesDone) + "笔");
    }

    private void showStatus() {
        // "10A" and "10B" both count as running, "10D" and "10F" both as failed, and any other
        // code is shown as it is, a null status as empty text.
        boolean running = "10A".equals(status) || "10B".equals(status);
        String text = status;
        if (running) {
            text = "正在执行";
        } else if ("10C".equals(status)) {
            text = "已取消";
        } else if ("10D".equals(status) || "10F".equals(status)) {
            text = "失败";
        } else if ("10E".equals(status)) {
            text = "成功";
        }
        show(tv_orderStatus, text);
        // Cancel shows only while running, enable only after a cancel, repay only after a failure,
        // and delete in every state but running.
        bt_cancelPlan.setVisibility(running ? View.VISIBLE : View.GONE);
        btn.setVisibility("10C".equals(status) ? View.VISIBLE : View.GONE);
        bt_hk.setVisibility("10D".equals(status) || "10F".equals(status) ? View.VISIBLE : View.GONE);
        delete_btn.setVisibility(running ? View.GONE : View.VISIBLE);
    }

    private void show(TextView view, String text) {
        // Null becomes an empty text, so a missing extra leaves its row blank.
        view.setText(text == null ? "" : text);
    }

    // onOk runs only on "确定"; "取消" has no listener and just closes the dialog.
    private void confirm(String message, final Runnable onOk) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    // handle may throw anything, since request turns every exception into the "数据异常" message.
    private interface Reply {
        void handle(JSONObject obj) throws Exception;
    }

    // Shows the loading dialog while the call runs; an empty reply gives the server error text,
    // and only a reply that parses as a JSON object reaches the Reply.
    private void request(HashMap<Integer, String> map, final Reply reply) {
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
                loadingDialog.show();
            }

            @Override
            public void isLoadedContent(String content) {
                loadingDialog.dismiss();
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                    return;
                }
                try {
                    reply.handle(new JSONObject(content));
                } catch (Exception e) {
                    ViewUtils.makeToast(context, "数据异常", 1500);
                }
            }
        }).execute(Constant.getUrl(map));
    }

    /** One row per plan entry (yulan_plan_item), with the entry's state where withStatus. */
    static class EntryAdapter extends CommonAdapter<CardPlanList> {
        /**
         * The adapter is static so PreviewDetailPlanActivity can reuse it; planTime is shown to
         * the second in the device's time zone.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private final Context context;
        private final boolean withStatus;

        EntryAdapter(Context context, List<CardPlanList> entries, boolean withStatus) {
            super(context, entries, R.layout.yulan_plan_item);
            this.context = context;
            this.withStatus = withStatus;
        }

        @Override
        public void convert(CommonViewHolder holder, CardPlanList entry) {
            // "sale" rows are labelled 消费 in one colour, every other type 还款 in the other.
            boolean sale = entry.getType().equals("sale");
            TextView tv_type = holder.getView(R.id.tv_type);
            tv_type.setText(sale ? "消费" : "还款");
            tv_type.setTextColor(context.getResources().getColor(sale ? R.color.huankuan_type2 : R.color.huankuan_type1));
            holder.setText(R.id.date_tv, format.format(new Date(entry.getPlanTime())))
                    .setText(R.id.money_tv, (sale ? "消费金额：" : "还款金额：") + entry.getFromMoney())
                    .setText(R.id.card_tv, (sale ? "消费卡号：" : "还款卡号：") + entry.getFromCard());
            if (withStatus) {
                TextView status_tv = holder.getView(R.id.status_tv);
                status_tv.setVisibility(View.VISIBLE);
                String state = entry.getStatus();
                // Entry states map differently from the plan's in showStatus: here "10C" and "10D"
                // are failures, and any other code shows as it is.
                status_tv.setText("10A".equals(state) ? "未执行" : "10B".equals(state) ? "成功"
                        : "10C".equals(state) || "10D".equals(state) ? "失败" : state);
            }
        }
    }
}
