/*
 * Lets the user pick a quick-payment channel for a fixed amount, then either places a card order
 * or opens further setup screens. initData reads the card, amount and luodi flag from the
 * launching intent, and requestacq fetches the channels, filters them by that flag and fills the
 * list. A list tap or the confirm button checks the time window and the channel's per-transaction
 * limit. Channels whose isld is "1" go through requestluodi (the button first detours through
 * ActivityChoiceArea and onActivityResult); others go straight to placeAnOrder. channelList,
 * selectPos and bindCard are shared by all these paths, and each channel's tag records which row
 * is checked.
 */
package com.elnolor.com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.DateUtil;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_wuka)
public class ActivityWuka extends BaseActivity {

    @ViewById
    LinearLayout ll_back;
    @ViewById
    LinearLayout ll_selectEntryWay;
    /**
     * Starts as an empty list in initData, so clicks before the server answers hit the "no
     * channel" toast; requestacq then replaces it with the filtered server list.
     */
    private List<ChannelBean.Channel> channelList;
    private MyAdapter myAdapter;
    /**
     * Index of the last tapped row. It stays 0 until a tap, so confirm without a tap reads the
     * first channel and its tag.
     */
    int selectPos = 0;
    @ViewById
    TextView tv_payAmount;

    @ViewById
    Button bt_confirm;
    String url = "";
    @ViewById
    ListView lv_channel;
    @ViewById
    TextView tv_receive;
    private BindCard bindCard;
    Intent intent;
    /**
     * Amount injected from the "money" extra; limit checks divide it by 100, while placeAnOrder
     * sends it unchanged as field 5.
     */
    @Extra
    String money;
    BigDecimal min;
    BigDecimal max;
    /**
     * Read from the "luodi" extra with default false; requestacq keeps only isld "1" channels when
     * true and drops them when false.
     */
    boolean luodi;
    @ViewById
    TextView tv_right;
    private String moneyYuan;

    @AfterViews
    void initData() {
        bindCard = (BindCard) getIntent().getSerializableExtra("bindCard");
        luodi = getIntent().getBooleanExtra("luodi", false);

        channelList = new ArrayList<>();
        // The same extra is parsed again here; BigDecimal keeps the exact digits, so "12345"
        // becomes 12345.
        BigDecimal amount = new BigDecimal(getIntent().getStringExtra("money").toString());
        BigDecimal amountYuan = amount.divide(new BigDecimal(100));
        moneyYuan = amountYuan + "";
        tv_payAmount.setText("￥" + moneyYuan);
        ((TextView) findViewById(R.id.tv_title_des)).setText("选择快捷通道");

        // A tap both moves the selection and, when all checks pass, starts the channel's flow
        // right away, unlike the confirm button.
        lv_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPos = position;
                // Runs before any check, so the row's check icon toggles even when the tap is then
                // rejected.
                setOtherState(position);

                // When the shared time check fails, a toast gives the allowed window and the tap
                // does nothing more.
                if (!DateUtil.isBelongWithDrawTime()) {
                    ViewUtils.makeToast(ActivityWuka.this.context, "无卡支付时间为：0:00- 22:00，请在该时间段内操作", 1500);
                    return;
                }
                if (channelList.size() == 0) {
                    ViewUtils.makeToast(context, "暂无通道", 1500);
                    return;
                }
                // Placed after the selection update so a rapid second tap is ignored for ordering
                // but still toggles the row.
                if (CommonUtils.isFastDoubleClick2())
                    return;
                ChannelBean.Channel channel = channelList.get(selectPos);
                String newmoney = new BigDecimal(money).divide(new BigDecimal(100)).toString();
                // Example: a limit of "100-20000/笔" loses its suffix to become "100-20000", which
                // splits into ["100", "20000"]; an amount of 123.45 then passes both bounds.
                String limit = channel.getLimit().replace("/笔", "");
                String[] limits = limit.split("-");
                if ((Double.parseDouble(limits[0]) <= Double.parseDouble(newmoney)) && (Double.parseDouble(newmoney) <= Double.parseDouble(limits[1]))) {
                    // isld "1" channels first need the per-card status lookup in requestluodi;
                    // others order at once with the channel's own acqMerchantNo.
                    if (channel.getIsld().equals("1")) {
                        requestluodi(channel);
                    } else {
                        placeAnOrder(bindCard, channel.getAcqMerchantNo(),channel);
                    }
                } else {
                    // Only one bound can fail, so the toast names whichever one the amount crossed
                    // together with the full range.
                    if (Double.parseDouble(limits[0]) > Double.parseDouble(newmoney))
                        ViewUtils.makeToast(context, "您输入的收款金额小于" + limits[0] + "元，请输入" + limit + "元之间", 1500);
                    else if (Double.parseDouble(limits[1]) < Double.parseDouble(newmoney))
                        ViewUtils.makeToast(context, "您输入的收款金额大于" + limits[1] + "元，请输入" + limit + "元之间", 1500);
                }

            }
        });
        // Sent last so the listener is in place; the list stays empty until the response fills the
        // adapter.
        requestacq();
    }

    /**
     * Builds a drop-down with a RecyclerView of channel names, each tap opening TravelFlatActivity
     * for that channel. The adapter holds the channelList reference current when this runs.
     */
    private void initPop() {
        //设置contentView
        final View mPopWindowView = LayoutInflater.from(this).inflate(R.layout.pingtai, null);
        RecyclerView recyclerView = (RecyclerView) mPopWindowView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ChannelAdapter channelAdapter = new ChannelAdapter(channelList);
        channelAdapter.bindToRecyclerView(recyclerView);
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TravelFlatActivity.class);
                intent.putExtra("channel", (Serializable) channelList.get(position));
                startActivity(intent);
            }
        });
        // Width wraps the content and height is fixed at 400 pixels; false means the popup does
        // not take focus.
        final PopupWindow popupWindow = new PopupWindow(mPopWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, 400, false);

        //设置popupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置popupWindow的View
        popupWindow.setContentView(mPopWindowView);

        // With a background drawable set, touches outside dismiss the popup.
        popupWindow.setOutsideTouchable(true);//点击弹出窗口块外放窗口能够关闭
        popupWindow.setTouchable(true);// 设置可以接收触摸事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Setting this listener replaces the one bound to tv_right through @Click, since a view
        // keeps one click listener.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.showAsDropDown(tv_right);
            }
        });

    }

    /**
     * tv_right is bound here but has no case in the switch, so its click does nothing through this
     * method.
     */
    @Click({R.id.ll_back, R.id.tv_right, R.id.bt_confirm})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                if (!DateUtil.isBelongWithDrawTime()) {
                    ViewUtils.makeToast(context, "无卡支付时间为：0:00- 22:00，请在该时间段内操作", 1500);
                    return;
                }
                if (channelList.size() == 0) {
                    ViewUtils.makeToast(context, "暂无通道", 1500);
                    return;
                }
                // A tag of "1" means the selected row is unchecked, which includes a row tapped
                // twice, so the user is asked to pick a channel.
                ChannelBean.Channel channel = channelList.get(selectPos);
                if (channel.getTag().equals("1")) {
                    ViewUtils.makeToast(this, "请选择通道", 1500);
                } else {
                    String newmoney = new BigDecimal(money).divide(new BigDecimal(100)).toString();
                    String limit = channel.getLimit().replace("/笔", "");
                    String[] limits = limit.split("-");
                    if ((Double.parseDouble(limits[0]) <= Double.parseDouble(newmoney)) && (Double.parseDouble(newmoney) <= Double.parseDouble(limits[1]))) {
                        // isld "1" channels first go to ActivityChoiceArea with request code 1;
                        // the answer comes back through onActivityResult, which calls
                        // requestluodi.
                        if (channel.getIsld().equals("1")) {
                            Intent intent = new Intent(context, ActivityChoiceArea.class);
                            intent.putExtra("channel", channel);
                            intent.putExtra("acqCode", channel.getAcqcode());
                            intent.putExtra("bindid", bindCard.getId());
                            intent.putExtra("number", channel.getNumber());
                            startActivityForResult(intent, 1);
                        } else {
                            placeAnOrder(bindCard, channel.getAcqMerchantNo(),channel);
                        }
                    } else {
                        if (Double.parseDouble(limits[0]) > Double.parseDouble(newmoney))
                            ViewUtils.makeToast(context, "您输入的收款金额小于" + limits[0] + "元，请输入" + limit + "元之间", 1500);
                        else if (Double.parseDouble(limits[1]) < Double.parseDouble(newmoney))
                            ViewUtils.makeToast(context, "您输入的收款金额大于" + limits[1] + "元，请输入" + limit + "元之间", 1500);
                    }

                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Toggles the tapped row between "1" (unchecked) and "2" (checked) and forces every other row
     * to "1", so at most one row is checked. Example: tapping row 2 twice leaves every tag at "1".
     * myAdapter is set before any row exists to tap.
     */
    private void setOtherState(int pos) {
        for (int i = 0; i < channelList.size(); i++) {
            ChannelBean.Channel channel = channelList.get(i);
            if (pos == i) {
                if (channel.getTag().equals("1"))
                    channel.setTag("2");
                else
                    channel.setTag("1");
            } else {
                channel.setTag("1");
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    void requestluodi(final ChannelBean.Channel channel) {
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);

        // Fields are keyed by number; field 64 is computed from the map, so it must be put after
        // all others or they would be missing from it.
        final HashMap<Integer, String> parms = new HashMap<>();
        parms.put(0, "0700");
        parms.put(3, "390021");
        parms.put(42, customerNum);

        parms.put(45, bindCard.getBankAccount());
        parms.put(59, Constant.VERSION);
        parms.put(64, Constant.getMacData(parms));
        String url = Constant.getUrl(parms);
        MyAsyncTask ayncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {

            }

            @Override
            public void isLoadedContent(String content) {
                LogUtil.d(MakeDesignActivity.class.getSimpleName(), "390021  : " + content);
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, "数据异常", 1000);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // Field 36 holds a JSON array encoded as a string, so it is parsed a
                        // second time; a parse failure there gets its own toast.
                        String jsonArrayStr = jsonObject.getString("36");
                        try {
                            JSONArray jsonArray = new JSONArray(jsonArrayStr);
                            for (int n = 0; n < jsonArray.length(); n++) {

                                JSONObject channelItem = jsonArray.getJSONObject(n);
                                String kstatus = channelItem.getString("kstatus");
                                // An item matches when its kstatus text contains the channel's
                                // acqcode; non-matching items are skipped.
                                if (kstatus.contains(channel.getAcqcode())) {
                                    // A matched but not yet opened status sends the user to
                                    // LookDataActivity_ with the card details and stops the loop.
                                    if (!TextUtils.equals(channelItem.getString("status"), "开通")) {
                                        onInputFinish_(bindCard);
                                        return;
                                    }
                                    // An opened status continues to WkxuanzeActivity with the
                                    // channel, card and raw amount so that screen can complete the
                                    // order.
                                    Intent intent = new Intent(context, WkxuanzeActivity.class);
                                    intent.putExtra("channel", channel);
                                    intent.putExtra("acqCode", channel.getAcqcode());
                                    intent.putExtra("bindid", bindCard.getId());
                                    intent.putExtra("number", channel.getNumber());
                                    intent.putExtra("bindCard", bindCard);
                                    intent.putExtra("money", money);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ViewUtils.makeToast(context, "数据异常", 1000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ViewUtils.makeToast(context, "数据异常", 1000);
                    }
                }
            }
        });
        ayncTask.execute(url);
    }


    /*
 请求支持的通道
  */
    void requestacq() {
        // Same numbered-field scheme as requestluodi, with the MAC in field 64 put last over the
        // fields already present.
        HashMap<Integer, String> requestData = new HashMap<>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", this);
        requestData.put(0, "0700");
        requestData.put(3, "390013");
        requestData.put(42, customerNum);
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {

            }

            @Override
            public void isLoadedContent(String content) {
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, "通道为空", 1500);
                } else {
                    try {
                        JSONObject obj = new JSONObject(content);
                        // Field 39 carries the result code; only "00" leads to reading the channel
                        // JSON from field 57.
                        String result = (String) obj.get("39");
                        if ("00".equals(result)) {
                            String channelInfo = (String) obj.get("57");
                            Gson gson = new Gson();
                            ChannelBean channelBean = gson.fromJson(channelInfo, ChannelBean.class);
                            // Replaces the list object, so any earlier reference, such as one held
                            // by the popup adapter, keeps the old list.
                            channelList = channelBean.getAcqData();
                            if (luodi) {
                                for (int i = 0; i < channelList.size(); i++) {
                                    ChannelBean.Channel channel = channelList.get(i);
                                    if (!channel.getIsld().equals("1")) {
                                        // After a removal the next item moves into index i, so i
                                        // is decremented to examine it. Example: isld values
                                        // [0,1,0] with luodi true leave only the middle channel.
                                        channelList.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                for (int i = 0; i < channelList.size(); i++) {
                                    ChannelBean.Channel channel = channelList.get(i);
                                    if (channel.getIsld().equals("1")) {
                                        channelList.remove(i);
                                        i--;
                                    }
                                }
                            }
                            // The first response creates and attaches the adapter; a later one
                            // reuses it with the new list.
                            if (myAdapter == null) {
                                myAdapter = new MyAdapter(ActivityWuka.this, channelList, R.layout.item_lv_channel);
                                lv_channel.setAdapter(myAdapter);
                            } else {
                                myAdapter.setListData(channelList);
                                myAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any other result code is shown to the user as the raw code text.
                            ViewUtils.makeToast(ActivityWuka.this, result, 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ViewUtils.makeToast(context, "数据异常", 1000);
                    }
                }
            }
        });
        myAsyncTask.execute(url);
    }


    /**
     * Area choices returned by ActivityChoiceArea, keyed by role; only the "mer" entry is read
     * here.
     */
    private HashMap<String, Area> selectedArea;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code 1 used by the confirm button; a cancelled or other result is
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectedArea = (HashMap<String, Area>) data.getSerializableExtra("data");
            String acqcode = data.getStringExtra("acqcode");
            String number = data.getStringExtra("number");

            // The channel comes back from the result intent, and the chosen merchant is set on
            // that object before the lookup.
            ChannelBean.Channel channel = (ChannelBean.Channel) data.getSerializableExtra("channel");
            // When number is "1" the merchant's id becomes the acqMerchantNo, otherwise its
            // division name does; both branches then run the same status lookup.
            if (number.equals("1")) {
                if (selectedArea.get("mer") != null) {
                    channel.setAcqMerchantNo(selectedArea.get("mer").getId());
                }
                requestluodi(channel);

            } else {
                if (selectedArea.get("mer") != null) {
                    channel.setAcqMerchantNo(selectedArea.get("mer").getDivisionName());
                }
                requestluodi(channel);

            }
        }
    }

    /**
     * POSTs a card order through Volley and, on success, ends this screen with RESULT_OK either
     * directly or after opening a web page.
     */
    private void placeAnOrder(final BindCard bindCard, final String acqMerchantNo, final ChannelBean.Channel channel) {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getServerUrl() + "lly-posp-proxy/request.app?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A missing or unparsable body, and a body without field 39, each show a different
                // failure toast.
                if (response == null) {
                    ViewUtils.makeToast(context, "数据异常", 1000);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("39")) {
                            String result = (String) obj.get("39");
                            if ("00".equals(result)) {
                                String url = (String) obj.get("30");
                                // Field 30 of "00" means the order needs no web step; any other
                                // value is treated as a URL and opened in H5Activity_ under
                                // "h5WebUrl".
                                if (url.equals("00")) {
                                    ViewUtils.makeToast(context, "下单成功请稍等，交易是否成功以您信用卡的扣款为准", 1500);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Intent intent_consume = new Intent();
                                    intent_consume.putExtra("h5WebUrl", url);
                                    intent_consume.setClass(ActivityWuka.this.context, H5Activity_.class);
                                    ActivityWuka.this.context.startActivity(intent_consume);

                                    ViewUtils.makeToast(context, "下单成功请稍等", 1500);
                                    ViewUtils.overridePendingTransitionCome(context);
                                    setResult(RESULT_OK);
                                    finish();
                                }

                            } else {
                                ViewUtils.makeToast(context, result, 1000);
                            }
                        } else {
                            ViewUtils.makeToast(context, "刷卡失败：暂时无法交易，稍候再试", 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("aa",e.toString());
                        ViewUtils.makeToast(context, "数据解析异常", 1000);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors get the same toast as a parse error, and the screen
                // stays open.
                ViewUtils.makeToast(context, "数据解析异常", 1000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
                HashMap<String, String> map = new HashMap<>();
                map.put("0", "0700");
                map.put("3", "190959");
                map.put("5", money);
                // Field 40 is left out when the merchant number is null or empty, and the MAC then
                // covers only the fields present.
                if (!TextUtils.isEmpty(acqMerchantNo))
                    map.put("40", acqMerchantNo);
                map.put("41", bindCard.getBankAccount());
                map.put("42", customerNum);
                map.put("43", channel.getAcqcode());
                map.put("44", channel.getRate());
                map.put("45", bindCard.getCvn());
                // Any slash in the card expiry is removed before sending.
                map.put("46", bindCard.getExpdate().replace("/", ""));
                map.put("59", Constant.VERSION);
                // Put last so the MAC covers every other field in the map.
                map.put("64", Constant.getMacDatabyString(map));
                return map;
            }
        };
        // 30-second timeout with zero retries, so a slow order POST is sent once and never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                0,
                1.f));
        newRequestQueue.add(request);
    }


    /**
     * Binds each channel row of lv_channel; the check icon reflects the tag that setOtherState
     * maintains.
     */
    class MyAdapter extends CommonAdapter<ChannelBean.Channel> {

        public MyAdapter(Context context, List<ChannelBean.Channel> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(CommonViewHolder holder, ChannelBean.Channel channel) {

            holder.setText(R.id.tv_channelName, channel.getChannelName())
                    .setText(R.id.tv_dealRate, "费率：" + channel.getRate() + "%")
                    .setText(R.id.tv_remark, channel.getRemark().replace(":", "："))
                    .setText(R.id.tv_limitPerTimes, "单笔限额：" + channel.getLimit())
                    .setText(R.id.tv_dealTimes, "交易时间：" + channel.getT0date());

            ImageView iv_circle = (ImageView) holder.getView(R.id.iv_circle);
            // Only tag "2" shows as checked; any other value, including one not set here, shows
            // unchecked.
            if (channel.getTag().equals("2"))
                iv_circle.setBackgroundResource(R.drawable.circle_check);
            else
                iv_circle.setBackgroundResource(R.drawable.circle_uncheck);

        }

    }

    /**
     * Opens LookDataActivity_ with the account, limit, billing and repayment days, bank, expiry,
     * CVN, bind id, phone and ID number from the card; it is reached from requestluodi when the
     * matched channel is not yet opened.
     */
    public void onInputFinish_(BindCard bindCard) {

        Intent lookDataIntent = new Intent();
        lookDataIntent.setClass(context, LookDataActivity_.class);
        lookDataIntent.putExtra("bankAccount", bindCard.getBankAccount());
        lookDataIntent.putExtra("limit", bindCard.getLimitMoney());
        lookDataIntent.putExtra("billDay", bindCard.getBillDay());
        lookDataIntent.putExtra("payDay", bindCard.getRepaymentDay() + "");
        lookDataIntent.putExtra("bankname", bindCard.getBankName());
        lookDataIntent.putExtra("expiryDay", bindCard.getExpdate());
        lookDataIntent.putExtra("cvn", bindCard.getCvn());
        lookDataIntent.putExtra("bindId", bindCard.getId());
        lookDataIntent.putExtra("phone", bindCard.getBankPhone());
        lookDataIntent.putExtra("idCard", bindCard.getIdCardNumber());
        context.startActivity(lookDataIntent);
    }

    /**
     * Used only by the popup built in initPop, showing each channel's name in a single text view.
     */
    private class ChannelAdapter extends BaseQuickAdapter<ChannelBean.Channel, BaseViewHolder> {

        public ChannelAdapter(@Nullable List<ChannelBean.Channel> data) {
            super(R.layout.item_channel, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelBean.Channel item) {
            helper.setText(R.id.tv_name, item.getChannelName());
        }
    }
}
