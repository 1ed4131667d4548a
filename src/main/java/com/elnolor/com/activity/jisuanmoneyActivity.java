/*
 * Shows the totals of a task plan passed in as intent extras and forwards them to
 * YuLanPlanActivity. The f57 extra is a JSON array of plan entries; the number of entries whose
 * type is "sale" is shown in qingsuanfee and subtracted from the fee extra for the fee view. On
 * submit, the amount typed in et_yuliu replaces needmoney only when it is at least the original
 * value. The plan screen then starts and this one finishes.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnolor.com.model.SupportCardList;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jisuanmoneyActivity extends BaseActivity implements View.OnClickListener{
	List<SupportCardList> selectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jisuan);
		final TextView allmoney=(TextView) findViewById(R.id.allmoney);
		final TextView fee=(TextView) findViewById(R.id.fee);
		final TextView allfee=(TextView) findViewById(R.id.allfee);
		final Button tijiao=(Button) findViewById(R.id.credit_btn);
		final EditText et_yuliu=(EditText) findViewById(R.id.et_yuliu);
		final TextView qingsuanfee=(TextView) findViewById(R.id.qingsuanfee);
		final TextView needmoney=(TextView) findViewById(R.id.needmoney);
		final String allmoneys=getIntent().getStringExtra("allmoney");
		final String fees=getIntent().getStringExtra("fee");
		final String needmoneys=getIntent().getStringExtra("needmoney");
		
		  final String f57=getIntent().getStringExtra("f57");
		Log.i("TAG", f57 + "");
		// If parsing fails midway, num keeps the count reached so far, qingsuanfee is not updated,
		// and the fee below still subtracts that count.
		int num=0;

		// count the plan entries of type "sale"
		try {
			JSONArray planinfo=new JSONArray(f57);
			for (int i=0;i<planinfo.length();i++){
				JSONObject planInfos =new JSONObject(planinfo.get(i).toString());
				if (planInfos.getString("type").equals("sale")) {
					num++;
				}
			}
			qingsuanfee.setText(num+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  final String starttime=getIntent().getStringExtra("starttime");
		  final String endtime=getIntent().getStringExtra("endtime");
		allmoney.setText(allmoneys);
		double feeValue = Double.parseDouble(fees);
		// Example: fee "10.456" with 2 sale entries gives 8.456, shown as 8.46 after half-up
		// rounding to two places; allfee keeps the unchanged fee text.
		final BigDecimal bigDecimal=new BigDecimal(feeValue-num);
		fee.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"");
		allfee.setText(fees);
		needmoney.setText(needmoneys);

		tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// read the reserved amount when submitting, not when the screen opens
				String ss = "0";
				// An empty field counts as "0". Text that is no number, such as a lone ".", is
				// refused.
				if (!TextUtils.isEmpty(et_yuliu.getText().toString())) {
					ss =et_yuliu.getText().toString();
				}
				final String s = ss;
				final BigDecimal bsyuliu;
				try {
					bsyuliu=new BigDecimal(s);
				} catch (NumberFormatException e) {
					ViewUtils.makeToast(context, "请输入正确金额", 1500);
					return;
				}
				Intent intent=new Intent(context,YuLanPlanActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("f57",f57.toString());
				// Example: with needmoney "500", typing 600 sends "600" while typing 300 sends
				// "500"; an empty field also sends "500" unless needmoney is zero or less.
				if (bsyuliu.doubleValue()>=new BigDecimal(needmoneys).doubleValue()) {
					intent.putExtra("needmoney",s);
				} else {
					intent.putExtra("needmoney",needmoneys);
				}
				intent.putExtra("fee",fees);
				intent.putExtra("starttime",starttime);
				intent.putExtra("endtime",endtime);
				intent.putExtra("allmoney",allmoneys);
				startActivity(intent);
				// Finishing removes this screen, so going back from the preview does not return
				// here.
				finish();
			}
		});

		selectList = new ArrayList<SupportCardList>();
		((TextView) findViewById(R.id.tv_title_des)).setText("制定任务计划");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * True only when the last three characters are equal: "1222" gives true, "1223" false, and any
	 * string shorter than three characters gives false.
	 */
	private boolean isRepeat(String str){
		int len = str.length();
		if(len < 3){
			return false;
		}
		String s1= str.substring(len-3,len-2);
		String s2= str.substring(len-2,len-1);
		String s3= str.substring(len-1,len);
		return s1.equals(s2) && s2.equals(s3);
	}
	/**
	 * Joins the items with commas and no trailing comma: ["a","b"] gives "a,b", and an empty list
	 * gives an empty string.
	 */
	private String list2String(List<String>list){
		String listStr = "";
		if(list.size() == 0){
			return "";
		}
		for (String s : list) {
			listStr = listStr + s + ",";
		}
		listStr = listStr.substring(0, listStr.lastIndexOf(","));
		return listStr;
	}
	@Override
	public void onClick(View view) {
		view.getId();
   }
}
