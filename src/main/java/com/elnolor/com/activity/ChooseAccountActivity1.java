/*
 * Shows the payment channels available for one bound card and sends the user onward from the
 * channel they pick. onCreate reads the BindCard and zhia extras. requestData then fetches the
 * channel list through MyAsyncTask, parses field "57" with Gson into channelList, and fills the
 * ListView through AccountAdapter, which reads channelList on every call. Tapping a row or its
 * choose button calls requestBindStatus, which fetches the card's per-channel status and either
 * opens a plan screen with request code 1000 or, through handler, opens BindCardActivity. When a
 * plan screen returns RESULT_OK, this activity also returns RESULT_OK and finishes.
 */
package com.elnolor.com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both navigation paths read bindCard without a null check, so the launching intent must carry a
 * "BindCard" extra.
 */
public class ChooseAccountActivity1 extends BaseActivity {

    /**
     * Replaced wholesale on each successful response. AccountAdapter reads this field on every
     * call, while ChannelAdapter keeps the list reference it was built with.
     */
    private List<ChannelBean.Channel> channelList = new ArrayList<>();

    private ListView lv;
    private TextView title;
    /**
     * Read from the "zhia" extra, defaulting to false. It selects "QYK" over "YK" in the channel
     * request and MakeDesignActivitywuyuliu_ over MakeDesignActivity_ as the plan screen.
     */
    private boolean zhia;
    private TextView tv_right;
    private AccountAdapter myAdapter;
    private TextView back;
    /**
     * The card whose fields are copied into every intent this screen launches.
     */
    BindCard bindCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account);

        // Must run before initData, which writes to the views looked up here.
        initView();

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both plan-screen launches in requestBindStatus use code 1000. A cancelled result or any
        // other code leaves the channel list open.
        if (Activity.RESULT_OK == resultCode && requestCode == 1000) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initView() {
        // The incoming key is "BindCard" with a capital B, while the outgoing intents use
        // "bindCard".
        bindCard = (BindCard) getIntent().getSerializableExtra("BindCard");
        zhia = getIntent().getBooleanExtra("zhia", false);
        lv = (ListView) findViewById(R.id.lv);
        title = (TextView) findViewById(R.id.tv_title_des);
        tv_right = (TextView) findViewById(R.id.tv_right);

        back = (TextView) findViewById(R.id.back_text);
    }

    private void initData() {
        title.setText("选择通道");
        tv_right.setText("限额说明");
        // The view is hidden here, but initPop still attaches the popup to its click listener.
        tv_right.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        requestData();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // isFastDoubleClick drops rapid repeat taps, so one tap sends one status request.
                if (!CommonUtils.isFastDoubleClick()) {
                    // Position i indexes channelList directly. This matches the rows because
                    // AccountAdapter's getCount is channelList.size().
                    requestBindStatus(channelList.get(i));
                }
            }
        });
    }

    /**
     * Called after every successful load. Each call builds a fresh adapter and popup over the
     * current channelList and replaces tv_right's click listener with one that shows the new
     * popup.
     */
    private void initPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pingtai, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ChannelAdapter adapter = new ChannelAdapter(channelList);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast requires ChannelBean.Channel to be Serializable; otherwise it throws at
                // tap time.
                Intent intent = new Intent(context,TravelFlatActivity.class);
                intent.putExtra("channel", (Serializable) channelList.get(position));
                startActivity(intent);

            }
        });
        // Width wraps the content, height is fixed at 400 pixels, and the window does not take
        // focus.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                400, false);
        // A non-null background is what lets outside touches dismiss the window on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置popwindow显示位置
                popupWindow.showAsDropDown(tv_right);
            }
        });

    }

    /**
     * Builds an integer-keyed request map, signs it, turns it into a URL, and runs it
     * asynchronously; the response arrives in isLoadedContent.
     */
    public void requestData() {
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", this);
        requestData.put(0, "0700");
        requestData.put(3, "390013");
        requestData.put(42, customerNum);
        // The only field that changes with zhia; true sends "QYK", false sends "YK".
        requestData.put(43, zhia ? "QYK" : "YK");
        requestData.put(59, Constant.VERSION);
        // The MAC is computed from the map as filled so far, so it must be the last entry. A key
        // added after this line would be sent unsigned.
        requestData.put(64, Constant.getMacData(requestData));
        final String url = Constant.getUrl(requestData);

        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                // An empty or null response only shows a toast; the current list stays as it was.
                if (TextUtils.isEmpty(content)) {

                    ViewUtils.makeToast(context, "通道为空", 1500);
                } else {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(content);
                        // Field "39" carries the result code. Only "00" is treated as success, and
                        // any other code is shown raw in a toast.
                        String result = (String) obj.get("39");
                        if ("00".equals(result)) {
                            String channelInfo = (String) obj.get("57");
                            Gson gson = new Gson();
                            ChannelBean channelBean = gson.fromJson(channelInfo, ChannelBean.class);
                            // Replacing the reference is enough for the ListView, because
                            // AccountAdapter reads the field rather than a captured copy.
                            channelList = channelBean.getAcqData();
                            // The first successful load creates and attaches the adapter, and
                            // later loads only notify it.
                            if (myAdapter == null) {
                                myAdapter = new AccountAdapter();
                                lv.setAdapter(myAdapter);
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }
                            initPop();
                        }else {
                            ViewUtils.makeToast(ChooseAccountActivity1.this, result, 1500);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, so the user sees no message and the list
                        // is unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });

        myAsyncTask.execute(url);
    }

    /**
     * Created on the main thread, so handleMessage runs there. It is only used to open the
     * card-binding screen for what == 0.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject channelItem;
                        // The channel status entry from field "36" that matched the chosen channel
                        // but was not in the "开通" state.
                        channelItem = (JSONObject) msg.obj;
                        Intent intent = new Intent(context, BindCardActivity.class);
                        intent.putExtra("bindId", bindCard.getId());
                        intent.putExtra("limit", bindCard.getLimitMoney());
                        intent.putExtra("billDay", bindCard.getBillDay());
                        intent.putExtra("bankname", bindCard.getBankName());
                        intent.putExtra("payDay", "" + bindCard.getRepaymentDay());
                        intent.putExtra("bankAccount", bindCard.getBankAccount());
                        intent.putExtra("expiryDay", bindCard.getExpdate());
                        intent.putExtra("cvn", bindCard.getCvn());
                        intent.putExtra("phone", bindCard.getBankPhone());
                        // A missing "type" key throws JSONException, which is caught below so
                        // nothing opens. "category" is optional and passed only when present.
                        intent.putExtra("type", channelItem.getString("type"));
                        if (channelItem.has("category")) {
                            intent.putExtra("category", channelItem.getString("category"));
                        }
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends the card's account number to the server and uses the returned per-channel status list
     * to decide which screen the chosen channel leads to.
     */
    void requestBindStatus(ChannelBean.Channel channel) {
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        HashMap<Integer, String> parms = new HashMap<Integer, String>();
        parms.put(0, "0700");
        parms.put(3, "390021");
        parms.put(42, customerNum);
        parms.put(45, bindCard.getBankAccount());
        parms.put(59, Constant.VERSION);
        // As in requestData, the MAC is computed after all other keys are in place.
        parms.put(64, Constant.getMacData(parms));
        final String url = Constant.getUrl(parms);
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                // The logged response is tagged with MakeDesignActivity's simple name.
                LogUtil.d(MakeDesignActivity.class.getSimpleName(), "390021  : " + content);
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, "数据异常", 1000);
                } else {
                    try {
                        JSONObject object = new JSONObject(content);
                        String result = object.getString("39");
                        // Any code but "00" is shown raw, as requestData does, and nothing opens.
                        if (!"00".equals(result)) {
                            ViewUtils.makeToast(context, result, 1500);
                            return;
                        }
                        // Field "36" holds a JSON array encoded as a string, so it is parsed in a
                        // second step.
                        String f36 = object.getString("36");
                        JSONArray jsonArray = new JSONArray(f36);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject channelItem = jsonArray.getJSONObject(i);
                            String kstatus = channelItem.getString("kstatus");
                            // This is a substring test, and the first entry that passes decides
                            // the outcome. For example, acqcode "K1" matches a kstatus of "K1,K2"
                            // and also one of "K10".
                            if (kstatus.contains(channel.getAcqcode())) {
                                // Only the exact status "开通" counts as open. Any other value falls
                                // through to the bind prompt.
                                if (TextUtils.equals("开通", channelItem.getString("status"))) {
                                    Intent intent = new Intent();
                                    if (zhia) {
                                        intent.setClass(ChooseAccountActivity1.this, MakeDesignActivitywuyuliu_.class);
                                    } else {
                                        intent.setClass(ChooseAccountActivity1.this, MakeDesignActivity_.class);
                                    }
                                    intent.putExtra("bankAccount", bindCard.getBankAccount());
                                    intent.putExtra("limit", bindCard.getLimitMoney());
                                    intent.putExtra("billDay", bindCard.getBillDay());
                                    intent.putExtra("payDay", "" + bindCard.getRepaymentDay());
                                    intent.putExtra("zhia", zhia);
                                    intent.putExtra("bankCode", bindCard.getBankName());
                                    intent.putExtra("phone", bindCard.getBankPhone());
                                    intent.putExtra("cvn", bindCard.getCvn());
                                    intent.putExtra("bindCard", bindCard);
                                    intent.putExtra("expiryDay", bindCard.getExpdate());
                                    intent.putExtra("bindId", bindCard.getId());
                                    intent.putExtra("channel", channel);
                                    intent.putExtra("acqcode", channel.getAcqcode());
                                    intent.putExtra("isLuodi", channel.getIsluodi());
                                    intent.putExtra("isZiXuan", channel.getIszixuan());
                                    // Code 1000 ties this launch to onActivityResult, which
                                    // finishes this screen when the plan screen succeeds.
                                    startActivityForResult(intent, 1000);

                                } else {
                                    // The toast shows first, then the posted message opens
                                    // BindCardActivity with the card's details and the entry's
                                    // type.
                                    ViewUtils.makeToast(context, "未绑卡，请先绑卡", 1000);
                                    // 开通界面
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = channelItem;
                                    handler.sendMessage(msg);

                                }
                                // Returning after the first match means later entries are never
                                // examined.
                                return;
                            }
                        }

                        // No status entry mentions this channel's acqcode, so the plan screen
                        // opens directly with the same extras as the open case.
                        Intent intent = new Intent();
                        if (zhia) {
                            intent.setClass(ChooseAccountActivity1.this, MakeDesignActivitywuyuliu_.class);
                        } else {
                            intent.setClass(ChooseAccountActivity1.this, MakeDesignActivity_.class);
                        }
                        intent.putExtra("bankAccount", bindCard.getBankAccount());
                        intent.putExtra("limit", bindCard.getLimitMoney());
                        intent.putExtra("billDay", bindCard.getBillDay());
                        intent.putExtra("payDay", "" + bindCard.getRepaymentDay());
                        intent.putExtra("zhia", zhia);
                        intent.putExtra("bindCard", bindCard);
                        intent.putExtra("bankCode", bindCard.getBankName());
                        intent.putExtra("phone", bindCard.getBankPhone());
                        intent.putExtra("cvn", bindCard.getCvn());
                        intent.putExtra("channel", channel);
                        intent.putExtra("expiryDay", bindCard.getExpdate());
                        intent.putExtra("bindId", bindCard.getId());
                        intent.putExtra("acqcode", channel.getAcqcode());
                        intent.putExtra("isLuodi", channel.getIsluodi());
                        intent.putExtra("isZiXuan", channel.getIszixuan());
                        startActivityForResult(intent, 1000);
                    } catch (JSONException e) {
                        // JSON failures anywhere above, including a missing "36", "kstatus" or
                        // "status", are only printed and open no screen.
                        e.printStackTrace();
                    }

                }

            }
        });

        task.execute(url);
    }

    /**
     * 带上绑卡信息进入查看界面
     */

    public void onInputFinish_(BindCard bindCard) {
        // Copies fields from the bindCard parameter, which shadows the field, so callers may pass
        // any card.
        Intent lookDataIntent = new Intent();

        lookDataIntent.setClass(context, LookDataActivity_.class);
        lookDataIntent.putExtra("bankAccount", bindCard.getBankAccount());
        lookDataIntent.putExtra("limit", bindCard.getLimitMoney());
        lookDataIntent.putExtra("billDay", bindCard.getBillDay());
        lookDataIntent.putExtra("payDay", "" + bindCard.getRepaymentDay());
        lookDataIntent.putExtra("bankCode", bindCard.getBankName());
        lookDataIntent.putExtra("expiryDay", bindCard.getExpdate());
        lookDataIntent.putExtra("cvn", bindCard.getCvn());
        lookDataIntent.putExtra("bindId", bindCard.getId());
        lookDataIntent.putExtra("bindCard", bindCard);
        lookDataIntent.putExtra("phone", bindCard.getBankPhone());
        lookDataIntent.putExtra("idCard", bindCard.getIdCardNumber());

        // Launched through context with no request code, so this screen receives no result from
        // it.
        context.startActivity(lookDataIntent);
    }

    /**
     * Renders one row per entry of channelList. Row clicks and the per-row choose button both lead
     * to requestBindStatus.
     */
    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return channelList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            AccountViewHodler viewHodler = null;
            // A null view means nothing can be recycled. The row layout is inflated once and its
            // views are cached in a tag holder for later reuse.
            if (view == null) {
                viewHodler = new AccountViewHodler();
                view = LayoutInflater.from(context).inflate(R.layout.account_list, null);
                viewHodler.charge_type = (TextView) view.findViewById(R.id.charge_type);
                viewHodler.fee = (TextView) view.findViewById(R.id.fee);
                viewHodler.fee_tv = (TextView) view.findViewById(R.id.fee_tv);
                viewHodler.limit_once = (TextView) view.findViewById(R.id.limit_once);
                viewHodler.trade_time = (TextView) view.findViewById(R.id.trade_time);
                viewHodler.zixuan = (TextView) view.findViewById(R.id.zixuan);
                viewHodler.luodi = (TextView) view.findViewById(R.id.luodi);
                viewHodler.choose = (TextView) view.findViewById(R.id.choose);

                view.setTag(viewHodler);

            } else {
                viewHodler = (AccountViewHodler) view.getTag();
            }

            // Set on every bind, because a recycled view still carries the listener for the row it
            // last showed.
            viewHodler.choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        requestBindStatus(channelList.get(i));
                    }
                }
            });

            viewHodler.charge_type.setText(channelList.get(i).getChannelName());
            // The remark is split on commas and at most its first two parts are shown. For
            // example, "a,b,c" shows "a,b", and "a" shows "a".
            String[] strings = channelList.get(i).getRemark().split(",");
            if (strings.length >= 2) {
                viewHodler.fee.setText(strings[0] + "," + strings[1]);
            } else {
                viewHodler.fee.setText(strings[0]);
            }

            viewHodler.fee_tv.setText(channelList.get(i).getRate());
            viewHodler.limit_once.setText("单笔限额:" + channelList.get(i).getLimit());
            viewHodler.trade_time.setText("交易时间:" + channelList.get(i).getT0date());

            // Only the exact string "1" counts as set. Any other value, including null, which
            // TextUtils.equals accepts, shows the negative text.
            if (TextUtils.equals("1", channelList.get(i).getIszixuan())) {
                viewHodler.zixuan.setText("自选商户");
            } else {
                viewHodler.zixuan.setText("不能自选商户");
            }

            // Same rule as the zixuan flag, applied to isluodi.
            if (TextUtils.equals("1", channelList.get(i).getIsluodi())) {
                viewHodler.luodi.setText("落地计划");
            } else {
                viewHodler.luodi.setText("不是落地计划");
            }

            return view;
        }
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    public class AccountViewHodler {
        public TextView charge_type, fee, fee_tv, limit_once, trade_time, choose, zixuan, luodi;
        public LinearLayout llt;
    }

    /**
     * Backs the popup list built in initPop and shows each channel's name only.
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
