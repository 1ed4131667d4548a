/*
 * Activates the user's account with a code the user types in. The code and the stored customer
 * number go to the server, and the reply code decides which message is shown. Only a 00 reply
 * records the activation, by storing isYangka as 1 in the second customer info store.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJihuo extends BaseActivity {

	EditText et_jihuo;
	Button jihuo_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jihuo);
		((TextView) findViewById(R.id.tv_title_des)).setText("激活码激活");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		et_jihuo = (EditText) findViewById(R.id.et_jihuo);
		jihuo_btn = (Button) findViewById(R.id.jihuo_btn);
		jihuo_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected. Spaces or any other text are sent as typed.
				if(TextUtils.isEmpty(et_jihuo.getText())){
					ViewUtils.makeToast(context, "请输入正确激活码", 1500);
				}else{
					HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
					// Read from the customer info store at tap time, and sent as field 42
					// alongside the code in field 8.
					String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
					hashMap.put(0, "0700");
					hashMap.put(3, "190211");
					hashMap.put(8, et_jihuo.getText().toString());
					hashMap.put(42,customerNum);
					hashMap.put(59, Constant.VERSION);
					// Field 64 is computed last, from the map with all other fields already in it.
					hashMap.put(64, Constant.getMacData(hashMap));
					String url = Constant.getUrl(hashMap);
					
					MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
						
						@Override
						public void isLoadingContent() {
							loadingDialog.show();							
						}
						
						@Override
						public void isLoadedContent(String result) {
							loadingDialog.dismiss();
							if(TextUtils.isEmpty(result)){
								ViewUtils.makeToast(context, "网络异常", 1500);
							}else{
								try {
									JSONObject jo = new JSONObject(result);
									String replyCode = jo.getString("39");
									// Codes 01, 02 and 03 each show a different reason for
									// rejection, and any code not checked here shows nothing.
									if(replyCode.equals("01")){
										ViewUtils.makeToast(context, "激活码不对", 1500);
									}else if(replyCode.equals("02")){
										ViewUtils.makeToast(context, "激活码已被使用过", 1500);
									}else if(replyCode.equals("03")){
										ViewUtils.makeToast(context, "不属于你代理的激活码", 1500);
									}else if(replyCode.equals("00")){
										ViewUtils.makeToast(context, "激活成功", 1500);
										StorageCustomerInfo02Util.putInfo(context, "isYangka", "1");
									}
								} catch (JSONException e) {
									// A reply that is not JSON or lacks field 39 is only logged,
									// with no message to the user.
									e.printStackTrace();
								}
							}	
						}
					});			
					myAsyncTask.execute(url);
				}
			}
		});

	}

}
