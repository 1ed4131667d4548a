/*
 * Lets the user edit three values of one record, named by the "id" intent extra, and send them to
 * the server. The submit button checks the two day fields and the amount. requeData then builds a
 * request of numbered fields, signs it with a MAC over those fields and runs it on MyAsyncTask.
 * The callback shows a loading dialog while waiting. On code "00" in field "39" it toasts success
 * and closes the screen.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_bianji extends BaseActivity {

	private EditText huankuanjine,zhangdanriqi, huankuanriqi;

	private Button bt_submit111;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianji);
		// Read once here and sent later as field 41; if the extra is absent, the request carries
		// null.
		id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.tv_title_des)).setText("编辑");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		huankuanjine = (EditText) findViewById(R.id.huankuanjine);
		zhangdanriqi = (EditText) findViewById(R.id.zhangdanriqi);
		huankuanriqi = (EditText) findViewById(R.id.huankuanriqi);
		bt_submit111 = (Button) findViewById(R.id.bt_submit111);
		bt_submit111.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank day counts as 0. Only the upper bound of 31 is checked, so zero days
				// get through. Text that is no number an int holds is refused as well.
				try {
					// Prepending "0" turns a blank field into "0" so parseInt does not fail on it;
					// "15" becomes "015", which parses to 15.
					if(Integer.parseInt("0" + zhangdanriqi.getText().toString())>31){
						ViewUtils.makeToast(context, "账单日不能大于31",1500);
						return;
					}
					if(Integer.parseInt("0" + huankuanriqi.getText().toString())>31){
						ViewUtils.makeToast(context, "还款日不能大于31",1500);
						return;
					}
				} catch (NumberFormatException e) {
					ViewUtils.makeToast(context, "日期格式不正确",1500);
					return;
				}
				// The amount is only checked for being non-empty; its format is not checked here.
				if(TextUtils.isEmpty(huankuanjine.getText().toString())){
					ViewUtils.makeToast(context, "额度不能未空",1500);
					return;
				}
				requeData();
			}
		});
	}

	private void requeData() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "0700");
		map.put(3, "190947");
		map.put(41, id);
		map.put(42, huankuanjine.getText().toString());
		map.put(43, huankuanriqi.getText().toString());
		map.put(44, zhangdanriqi.getText().toString());
		map.put(59, Constant.VERSION);
		// The MAC is computed over the map as it stands, so every field to be signed must be put
		// before this line; anything added after it would not be covered.
		map.put(64, Constant.getMacData(map));
		String url = Constant.getUrl(map);
		Log.i("TAG", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadingContent() {
						// The dialog is kept in loadingDialog so that isLoadedContent can dismiss
						// it when the reply arrives.
						loadingDialog = ViewUtils.createLoadingDialog(
								context, "提交中...", false);
						loadingDialog.show();
					}

					@Override
					public void isLoadedContent(String content) {
						Log.i("TAG", "content==" + content);
						loadingDialog.dismiss();
						if (StringUtil.isEmpty(content)) {
							ViewUtils.makeToast(
									context,
									getString(R.string.server_error),
									1500);
						} else {
							try {
								JSONObject object = new JSONObject(content);
								// A missing "39" key makes get throw JSONException, which is
								// handled below like unparseable content. Only "00" counts as
								// success; any other code is shown to the user as it is.
								String errorcode = (String) object.get("39");
								MyApplication.getErrorHint(errorcode);
								if ("00".equals(errorcode)) {
									Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									ViewUtils.makeToast(
											context, errorcode,
											3000);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
							}
						}
					}
				});
		myAsyncTask.execute(url);
	}

}
