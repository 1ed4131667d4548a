/*
 * Shows a preview of a card repayment plan handed over by the launching screen and submits it to
 * the server. onCreate reads the plan JSON, the time range and the amounts from the intent extras.
 * It parses the plan into cardPlanLists through createPlan and binds that list to the ListView
 * through MyAdapter. Pressing submit calls requestData, which packs the totals, the time range,
 * the merchant number and the plan list into a numbered field map and sends it on a background
 * task. The screen closes when the reply's field 39 is "00". The static helpers pick random values
 * inside a time or number range.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.model.SupportCardList;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask2;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuLanPlanActivity extends BaseActivity {
    /**
     * Cards received from the launching screen as the serializable extra cardList.
     */
    ArrayList<SupportCardList> cardList;
    List<SupportCardList> cardList2;
    JSONArray jsonArray= new JSONArray();
    /**
     * Parsed plan entries, filled once by createPlan; it backs MyAdapter and is sent as field 57
     * on submit.
     */
    List<CardPlanList> cardPlanLists= new ArrayList<CardPlanList>();
    ListView list_lv;
    Button bt_submit;
    /**
     * Plan total and amount taken from the allmoney and needmoney extras and sent unchanged as
     * fields 8 and 9.
     */
    String planAmt;
    BigDecimal rate;
    BigDecimal pro;
    String cbAmt;
    /**
     * Plan window as milliseconds since the epoch, parsed from the starttime and endtime extras
     * and sent as fields 10 and 11.
     */
    Long startTime=0L;
    Long endTime=0L;
    int num=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_lan_plan);
        list_lv= (ListView)findViewById(R.id.list_lv);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_des= (TextView)findViewById(R.id.tv_title_des);
        tv_title_des.setText("计划预览");
        bt_submit =(Button) findViewById(R.id.bt_submit);
        // The stored ykRate is divided by 100, so a stored "0.6" becomes the fraction 0.006; ykPro
        // is kept as stored.
        rate =new BigDecimal(StorageCustomerInfo02Util.getInfo("ykRate",context)).divide(new BigDecimal("100"));
        pro =new BigDecimal(StorageCustomerInfo02Util.getInfo("ykPro",context));

        cardList = (ArrayList<SupportCardList>)getIntent().getSerializableExtra("cardList");
        // f57 carries the plan as a JSON array string, which createPlan parses into cardPlanLists.
        String f57s = getIntent().getStringExtra("f57");
        Log.i("TAG","f57s"+f57s);
        String starttime = getIntent().getStringExtra("starttime");
        String endtime = getIntent().getStringExtra("endtime");


        // Both time extras must follow this pattern; getTime then turns each parsed date into
        // milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(starttime);
            date2 = sdf.parse(endtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startTime=date1.getTime();
        endTime=date2.getTime();
        planAmt = getIntent().getStringExtra("allmoney");
        String fee = getIntent().getStringExtra("fee");
        cbAmt = getIntent().getStringExtra("needmoney");
        try {
            createPlan(f57s, starttime, endtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    // The adapter is attached only after createPlan has filled or cleared cardPlanLists, so the
    // list shows either the parsed entries or nothing.
    MyAdapter myAdapter = new MyAdapter();
    list_lv.setAdapter(myAdapter);
        bt_submit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                try {
                    requestData();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Presents each CardPlanList as one row, and both the row count and the items come straight
     * from cardPlanLists.
     */
    class MyAdapter extends BaseAdapter{

        public MyAdapter(){

        };

        @Override
        public int getCount() {
            return cardPlanLists.size();
        }

        @Override
        public Object getItem(int position) {
            return cardPlanLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, with only its texts and colour replaced; a new row is
            // inflated only when none is offered.
            if(convertView==null){
                convertView = LayoutInflater.from(YuLanPlanActivity.this).inflate(R.layout.yulan_plan_item,null);
            }
            TextView date_tv =(TextView) convertView.findViewById(R.id.date_tv);
            TextView money_tv =(TextView) convertView.findViewById(R.id.money_tv);
            TextView card_tv =(TextView) convertView.findViewById(R.id.card_tv);
            TextView tv_type =(TextView) convertView.findViewById(R.id.tv_type);
            CardPlanList cardPlanList=cardPlanLists.get(position);
            // Only the type "sale" is shown as a purchase; every other type is shown as a
            // repayment, with its own label and colour.
            if(cardPlanList.getType().equals("sale")){
                money_tv.setText("消费金额："+cardPlanList.getFromMoney().toString());
                card_tv.setText("消费卡号："+cardPlanList.getFromCard());
                tv_type.setText("消费");
                tv_type.setTextColor(getResources().getColor(R.color.huankuan_type2));
            }else{
                money_tv.setText("还款金额："+cardPlanList.getFromMoney().toString());
                card_tv.setText("还款卡号："+cardPlanList.getFromCard());
                tv_type.setText("还款");
                tv_type.setTextColor(getResources().getColor(R.color.huankuan_type1));
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // planTime holds epoch milliseconds, so it is formatted back with the same pattern
            // that was used when parsing.
            date_tv.setText(dateFormat.format(new Date(cardPlanList.getPlanTime())));
            return convertView;
        }
    }
    /**还款计划预览
     */
    private void createPlan(String planlist, String starttime, String endtime) throws ParseException {
        try{
            // planlist is a JSON array of objects with time, bindID, cardNo, money, type, status
            // and groupNum. An entry that cannot be read voids the whole plan: nothing is shown
            // and it cannot be submitted.
            JSONArray planinfo = new JSONArray(planlist);
            for(int i = 0; i < planinfo.length(); i++){
                CardPlanList planList= new CardPlanList();
                // Each element is reread from its string form into a JSONObject; getString on a
                // missing key throws and sends control to the catch block.
                JSONObject planInfos = new JSONObject(planinfo.get(i).toString());
                String time=planInfos.getString("time");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = format.parse(time);
                planList.setPlanTime(date.getTime());//时间
                // Each entry names one card, so the same bindID, cardNo and money fill both the
                // from side and the to side.
                planList.setFromBindId(planInfos.getString("bindID"));//绑卡Id
                planList.setToBindId(planInfos.getString("bindID"));
                planList.setFromCard(planInfos.getString("cardNo"));//卡号
                planList.setToCard(planInfos.getString("cardNo"));
                String money=planInfos.getString("money");
                planList.setFromMoney(new BigDecimal(money));//金额
                planList.setToMoney(new BigDecimal(money));
                planList.setType(planInfos.getString("type"));//类型
                planList.setStatus(planInfos.getString("status"));// 状态
                planList.setGroupNum(planInfos.getString("groupNum"));//批次号
                cardPlanLists.add(planList);
            }

        }catch(Exception e){
            e.printStackTrace();
            // Entries added before the failing one are removed here as well, which is what leaves
            // the preview empty.
            cardPlanLists.clear();
            bt_submit.setEnabled(false);
            ViewUtils.makeToast(context, "计划数据异常", 1500);
        }
        Log.i("TAG",cardPlanLists.toString());
    }
    void requestData() throws UnsupportedEncodingException {
        // Each key is a numbered message field and each value is its text; the amounts go in
        // exactly as they were received from the intent.
        HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",YuLanPlanActivity.this);
        requestMap.put(0, "0700");//交易类型
        requestMap.put(3, "290010");//处理码
        requestMap.put(8, planAmt.toString());//规划总额
        requestMap.put(9, cbAmt.toString());//承兑总金额
        requestMap.put(10, startTime.toString());//计划开始时间
        requestMap.put(11, endTime.toString());//计划结束时间
        requestMap.put(42, merchantNo);
        requestMap.put(57, cardPlanLists.toString());//还款卡号及金额计划
        requestMap.put(59, Constant.VERSION);
        // getMacData receives the map after every other field is set, which is why field 64 is put
        // last.
        requestMap.put(64, Constant.getMacData(requestMap));
        Log.i("TAG", "requestMap " + requestMap);
        // The loading dialog is created here but shown only when the task reports that it is
        // loading, and it is dismissed in each reply branch.
        final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在提交。。。。", true);

        Constant.getUrl(requestMap);
        MyAsyncTask2 localMyAsyncTask =new MyAsyncTask2(new MyAsyncTask2.LoadResourceCall() {
            @Override
            public void isLoadedContent(String result) {
                Log.i("TAG","=="+result);
                // An empty reply is treated as a server error; the dialog is closed before the
                // toast in both branches.
                if(StringUtil.isEmpty(result)){
                    dialog.dismiss();
                    ViewUtils.makeToast(context, getString(R.string.server_error),1500);
                }else {
                    try {
                        dialog.dismiss();
                        JSONObject jsonObject = new JSONObject(result);
                        // Field 39 of the reply is the result code. "00" means accepted and closes
                        // the screen; any other code is shown as it is, and the user stays on the
                        // preview.
                        String bindStatus = (String) jsonObject.get("39");
                        if(bindStatus.equals("00")){
                            ViewUtils.makeToast(context, "提交成功",1500);
                            finish();
                        }else {
                            ViewUtils.makeToast(context, bindStatus,1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ViewUtils.makeToast(context, getString(R.string.server_error),1500);
                    }
                }
            }

            @Override
            public void isLoadingContent() {
                dialog.show();
            }
        });
        // The map is handed to the task as a one-element array, and the callback runs with the
        // reply text.
        localMyAsyncTask.execute(new HashMap[]{
                requestMap
        });
    }

    /**取两个时间之间的随机日期
     * @param beginDate
     * @param endDate
     * @return
     */
    private static Date randomDate(Long beginDate,Long endDate){
        Date date = null;
        try {
            // An empty or reversed range returns endDate itself, so begin 5000 and end 5000 give
            // Date(5000); otherwise an inner instant is drawn by random.
            if (beginDate >= endDate){
                date = new Date(endDate);
            }else{
                date = new Date(random(beginDate,endDate));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * 随机一个long
     * @param begin
     * @param end
     * @return
     */
    private static long random(long begin,long end){
        // The cast truncates toward zero, so for begin 1000, end 2000 and a draw of 0.25 the
        // result is 1250; a result equal to either bound is drawn again by recursion.
        long rtn = begin + (long)(Math.random() * (end - begin));
        if (rtn == begin || rtn == end){
            return random(begin,end);
        }
        return rtn;
    }
    /** 取min和max之间的随机double类型数
     * @param min
     * @param max
     * @return
     * @throws Exception
     */
    public static double nextDouble(double min, double max) throws Exception{
        // Reversed bounds throw and equal bounds return min directly. Otherwise the result is
        // uniform in [min, max), so for min 1, max 3 and a draw of 0.5 it is 2.
        if(max < min) throw new Exception("min < max");
        if(min == max) return min;
        return min + ((max - min) * new Random().nextDouble());
    }

}
