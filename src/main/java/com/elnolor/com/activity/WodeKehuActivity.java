/*
 * Shows the user's customer summary from a single request keyed by the stored phone number. The
 * response carries the referrer and agent contacts plus first- and second-level customer lists.
 * The handler fills the contact labels with masked phones and names, and splits each level's list
 * by IS_TUIGUANG into ordinary and promoted customers. It counts each group and those created
 * today, and shows the sum of both levels' server counts as the total. The four summary rows open
 * WodeKehuItemActivity with a type from 1 to 4.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WodeKehuActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout back_ll;
	private TextView yiji_xz; // 一级客户--新增
	private TextView yiji; // 一级客户--数量
	private TextView erji_xz; // 二级客户--新增
	private TextView erji; // 二级客户--数量
	private LinearLayout yijikehu;
	private LinearLayout erjikehu;
	private String type;
	/**
	 * JSON text of the split lists, set by the response handler only when the matching level has
	 * customers.
	 */
	private String yijiString;
	private String erjiString;
	private TextView tv_tuiguang_name;
	private TextView tv_tuiguang;
	private TextView tv_daili_name;
	private TextView tv_daili;
	private TextView count;
	private String phone;// 手机号码
	private LinearLayout yijituiguang_ll;// 推广客户
	private LinearLayout erjituiguang_ll;// 推广客户
	private TextView jiantuiguang_xinzeng; // 推广客户--新增
	private TextView zhituiguang_xinzeng; // 推广客户--新增
	private TextView jiantuiguang_shuliang; // 推广客户--间推广数量
	private TextView zhituiguang_shuliang; // 推广客户--直推广数量
	private String zhituiString;
	private String jiantuiString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_kehu);
		back_ll = (LinearLayout) findViewById(R.id.ll_back);
		count = (TextView) findViewById(R.id.kehu_shuzi);
		back_ll.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_des)).setText("我的客户");

		init();
	}

	private void init() {
		yiji_xz = (TextView) findViewById(R.id.yiji_xz);
		yiji = (TextView) findViewById(R.id.yiji);
		erji_xz = (TextView) findViewById(R.id.erji_xz);
		erji = (TextView) findViewById(R.id.erji);
		tv_tuiguang_name = (TextView) findViewById(R.id.tv_tuiguang_name);
		tv_tuiguang = (TextView) findViewById(R.id.tv_tuiguang);
		tv_daili_name = (TextView) findViewById(R.id.tv_daili_name);
		tv_daili = (TextView) findViewById(R.id.tv_daili);
		jiantuiguang_xinzeng = (TextView) findViewById(R.id.jiantuiguang_xinzeng);
		zhituiguang_xinzeng = (TextView) findViewById(R.id.zhituiguang_xinzeng);
		jiantuiguang_shuliang = (TextView) findViewById(R.id.jiantuiguang_shuliang);
		zhituiguang_shuliang = (TextView) findViewById(R.id.zhituiguang_shuliang);
		yijikehu = (LinearLayout) findViewById(R.id.yijikehu);
		erjikehu = (LinearLayout) findViewById(R.id.erjikehu);
		yijituiguang_ll = (LinearLayout) findViewById(R.id.yijituiguang_ll);
		erjituiguang_ll = (LinearLayout) findViewById(R.id.erjituiguang_ll);
		yijikehu.setOnClickListener(this);
		erjikehu.setOnClickListener(this);
		yijituiguang_ll.setOnClickListener(this);
		erjituiguang_ll.setOnClickListener(this);

		requestData();
	}

	/**
	 * 请求服务端
	 */
	void requestData() {
		// Integer keys are put before key 64, which Constant.getMacData computes from the entries
		// already in the map. Constant.getUrl then turns the finished map into the request URL.
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String phone = StorageCustomerInfo02Util.getInfo("phone", context);
		requestData.put(0, "0700");
		requestData.put(1, phone);
		requestData.put(3, "190114");
		requestData.put(59, Constant.VERSION);
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);

		// isLoadingContent creates the loading dialog that isLoadedContent dismisses, so the two
		// callbacks share loadingDialog.
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				loadingDialog = ViewUtils.createLoadingDialog(context, "获取客户...", false);
				loadingDialog.show();
			}

			@Override
			public void isLoadedContent(String content) {
				LogUtil.syso("content==" + content);
				loadingDialog.dismiss();
				if (StringUtil.isEmpty(content)) {
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
				} else {
					JSONObject tuiguangs = null;
					JSONObject dailis = null;
					try {
						JSONObject obj = new JSONObject(content);
						// JSONObject.get throws JSONException when a key is absent. A response
						// lacking "39", "9" or "10" therefore ends in the catch's server-error
						// toast and fills nothing.
						String result = (String) obj.get("39");
						String tuiguang = (String) obj.get("9");
						String daili = (String) obj.get("10");
						Log.i("TAG", tuiguang);
						// Fields "9" and "10" hold JSON array text. An empty string means no
						// contact; otherwise only the array's first element is used.
						if (tuiguang.equals("")) {
						} else {
							JSONArray tuiguangInfos = new JSONArray(tuiguang);
							tuiguangs = new JSONObject(tuiguangInfos.getJSONObject(0).toString());
						}
						if (daili.equals("")) {
						} else {
							JSONArray dailiInfos = new JSONArray(daili);
							dailis = new JSONObject(dailiInfos.getJSONObject(0).toString());
						}

						// Each label is set only for a non-empty value, so the layout's default
						// text remains otherwise. Phones are shortened by translateShortNumber
						// with the arguments 3 and 4.
						if (!tuiguang.equals("")) {
							if (tuiguangs.getString("phone").equals("")) {
							} else {
								tv_tuiguang.setText(CommonUtils.translateShortNumber(tuiguangs.getString("phone"),3,4));
							}
							if (tuiguangs.getString("merchantCnName").equals("")) {
							} else {
								tv_tuiguang_name.setText(tuiguangs.getString("merchantCnName"));
							}
						}
						if (!daili.equals("")) {
							if (dailis.getString("corpPhone").equals("")) {
							} else {
								tv_daili.setText(CommonUtils.translateShortNumber(dailis.getString("corpPhone"),3,4));
							}
							if (dailis.getString("agentName").equals("")) {
							} else {
								tv_daili_name.setText(dailis.getString("agentName"));
							}
						}
						// Counts are filled only for result "00", while the contact labels above
						// are set for any result.
						if ("00".equals(result)) {
							// Key "4" is the first-level count. When it equals "0", both
							// first-level labels show 0 and the list in "5" is never parsed.
							Object yijiNum = obj.get("4");
							int total=0;
							if(yijiNum==null||yijiNum.equals("0")){
								yiji.setText("0");
								 zhituiguang_shuliang.setText("0");
							}else{
							 // total adds the server's count rather than the parsed list length.
							 // For example, "4" = "3" and "8" = "2" shows 5 in count.
							 total+= Integer.parseInt(yijiNum.toString());
							String yijiDetail = obj.get("5").toString();
							Log.i("TAG", "suoyou ---->" + obj);
							Log.i("TAG", "yiji ---->" + yijiDetail);
							JSONArray yijiArray = new JSONArray(yijiDetail);
							JSONArray yijiArrays = new JSONArray();
							JSONArray yijizhituiArray = new JSONArray();
							 int todayNum=0;
							 int yijiNums=0;
							 int yijituiNum=0;
							 int zhituitoday=0;
							 // Each entry's CREATE_TIME is JSON text holding a millisecond "time".
							 // That time and the current date are both formatted as yyyy-MM-dd in
							 // the default time zone to decide whether it counts as today.
							 // IS_TUIGUANG "1" goes to the promoted list, "0" to the ordinary
							 // list, and any other value to neither. For example, flags 0, 0 and 1
							 // with one 0 created today give yiji 2, yiji_xz 1 and
							 // zhituiguang_shuliang 1.
							 for(int i=0;i<yijiArray.length();i++){
								 JSONObject object = yijiArray.getJSONObject(i);
								 String create_time = object.getString("CREATE_TIME");
								 JSONObject timeObject =new JSONObject(create_time);
								 Long time =timeObject.getLong("time");
								 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								 String today = dateFormat.format(new java.util.Date());
								 if(object.getString("IS_TUIGUANG").equals("1")){
									 yijizhituiArray.put(yijiArray.getJSONObject(i));
									 yijituiNum++;
									 if(dateFormat.format(time).equals(today)){
										 zhituitoday++;
									 }
								 }
								 if(object.getString("IS_TUIGUANG").equals("0")){
									 yijiArrays.put(yijiArray.getJSONObject(i));
									 yijiNums++;
									 if(dateFormat.format(time).equals(today)){
										 todayNum++;
									 }
								 }
								 
							 }
							 
							yijiString = yijiArrays.toString();
							zhituiString= yijizhituiArray.toString();
							yiji_xz.setText(todayNum+"");
							if(yijiNums==0){
								yiji.setText("0");
							}else{
							yiji.setText(yijiNums+"");
							}
							if(yijituiNum==0){
								 zhituiguang_shuliang.setText("0");
							}else{
							 zhituiguang_shuliang.setText(yijituiNum+"");
							}
							zhituiguang_xinzeng.setText(zhituitoday+"");
							}
							// Second level uses the same scheme: key "8" is the count and "6" the
							// list text, parsed only when the count is not "0".
							Object erjiNum = obj.get("8");
							if(erjiNum==null||erjiNum.equals("0")){
								erji.setText("0");
								jiantuiguang_shuliang.setText("0");
							}else{
							total+= Integer.parseInt(erjiNum.toString());
							String erjiDetail = obj.get("6").toString();
							JSONArray erjiArray = new JSONArray(erjiDetail);
							
							JSONArray erjiArrays = new JSONArray();
							JSONArray erjizhituiArray = new JSONArray();
							 int todayNum=0;
							 int erjiNums=0;
							 int erjituiNum=0;
							 int jiantuitoday=0;
							 for(int i=0;i<erjiArray.length();i++){
								 JSONObject object = erjiArray.getJSONObject(i);
								 String create_time = object.getString("CREATE_TIME");
								 JSONObject timeObject =new JSONObject(create_time);
								 Long time =timeObject.getLong("time");
								 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								 String today = dateFormat.format(new java.util.Date());
								 if(object.getString("IS_TUIGUANG").equals("1")){
									 erjizhituiArray.put(erjiArray.getJSONObject(i));
									 if(dateFormat.format(time).equals(today)){
										jiantuitoday++; 
									 }
									 
									 erjituiNum++;
								 }
								 if(object.getString("IS_TUIGUANG").equals("0")){
									 erjiArrays.put(erjiArray.getJSONObject(i));
									 erjiNums++;
									 if(dateFormat.format(time).equals(today)){
										 todayNum++;
									 }
								 }
						
								 
							 }
							
							// Ordinary second-level counts go to erji and erji_xz; promoted ones
							// go to the jiantuiguang labels.
							erji_xz.setText(todayNum+"");
							erji.setText(erjiNums+"");
							if(erjituiNum==0){
								jiantuiguang_shuliang.setText("0");
							}else{
							jiantuiguang_shuliang.setText(erjituiNum+"");
							}
							if(erjiNums==0){
								erji.setText("0");
							}else{
							 erji.setText(erjiNums+"");
							}
							jiantuiguang_xinzeng.setText(jiantuitoday+"");
							jiantuiString = erjizhituiArray.toString();
							erjiString = erjiArrays.toString();

							}

							count.setText(""+total);
						}

					} catch (JSONException e) {
						// A malformed array or entry, or a non-numeric count, lands here. Labels
						// filled before the failure keep their new text.
						e.printStackTrace();
						ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
					}

				}
			}

		});
		myAsyncTask.execute(url);
	}

	@Override
	public void onClick(View v) {
		// Every summary row opens the same detail screen, told apart only by the type extra from 1
		// to 4.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.yijikehu:
			startActivity(new Intent(context, WodeKehuItemActivity.class).putExtra("type", "1"));
			break;
		case R.id.yijituiguang_ll:
			startActivity(new Intent(context, WodeKehuItemActivity.class).putExtra("type", "2"));
			break;
		case R.id.erjikehu:
			startActivity(new Intent(context, WodeKehuItemActivity.class).putExtra("type", "3"));
			break;
		case R.id.erjituiguang_ll:
			startActivity(new Intent(context, WodeKehuItemActivity.class).putExtra("type", "4"));
			break;

		default:
			break;
		}

	}

}
