/*
 * Lets the user top up a phone. On start it fills the phone field with the stored number. Each of
 * the four amount buttons checks the typed number and then starts PayActivity with that amount,
 * payType "z", isUp "no" and the typed number. Because phoneNum is set, PayActivity takes its
 * Alipay branch and always requests the QR from the server.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

/**
 * Phone top-up screen. Each of four buttons starts PayActivity with a fixed amount.
 */
public class PhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone;
	private TextView huafei1;
	private TextView huafei2;
	private TextView huafei3;
	private TextView huafei4;

	/**
	 * Never reassigned, so every top-up is sent with payType "z".
	 */
	private String payType = "z";
	/**
	 * Holds the stored number, used only to prefill the field; the typed text is what gets sent.
	 */
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		((TextView) findViewById(R.id.tv_title_des)).setText("充值");

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
	}

	private void init() {
		phone = (EditText) findViewById(R.id.phone);
		huafei1 = (TextView) findViewById(R.id.huafei1);
		huafei2 = (TextView) findViewById(R.id.huafei2);
		huafei3 = (TextView) findViewById(R.id.huafei3);
		huafei4 = (TextView) findViewById(R.id.huafei4);
		huafei1.setOnClickListener(this);
		huafei2.setOnClickListener(this);
		huafei3.setOnClickListener(this);
		huafei4.setOnClickListener(this);
		phoneNum = StorageCustomerInfo02Util.getInfo("phone", context);
		phone.setText(phoneNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The amounts are yuan strings; each is converted before it is passed on.
		case R.id.huafei1:
			chongzhi("20");
			break;
		case R.id.huafei2:
			chongzhi("30");
			break;
		case R.id.huafei3:
			chongzhi("50");
			break;
		case R.id.huafei4:
			chongzhi("100");
			break;

		default:
			break;
		}

	}

	public void chongzhi(String qian) {
		String typedPhone = phone.getText().toString();
		// The only checks are that the number is not empty and is exactly 11 characters long; the
		// characters themselves are not checked.
		if (typedPhone.isEmpty()) {
			ViewUtils.makeToast(this, "手机号不能为空", 1000);
			return;
		} else if (typedPhone.length() != 11) {
			ViewUtils.makeToast(this, "手机号不正确", 1000);
			return;
		}

		Intent bill_intent = new Intent();
		bill_intent.setClass(context, PayActivity.class);
		// PayActivity divides this value by 100 when it displays the amount.
		bill_intent.putExtra("money", CommonUtils.formatMoneyToFen(qian));
		bill_intent.putExtra("payType", payType);
		// "no" stops PayActivity from taking its isUp path, so the payType branch decides what
		// happens.
		bill_intent.putExtra("isUp", "no");
		bill_intent.putExtra("phoneNum", typedPhone);
		bill_intent.putExtra("isPhoneBill", true);
		startActivity(bill_intent);
	}

}
