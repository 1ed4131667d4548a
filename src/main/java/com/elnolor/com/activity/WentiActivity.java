/*
 * Shows the common-questions menu: it sets the header text, sends each of the five question rows
 * to Activity_img_ with the same title and a type code from "01" to "05", and closes the screen
 * from the back row.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvanix.com.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.wenti_activity)
public class WentiActivity extends BaseActivity{

	@ViewById
	TextView tv_title_des;
	
	@AfterViews
	void initData(){
		tv_title_des.setText("常见问题");
	}
	
	
	/**
	 * One handler serves all six rows. The intent is built before the switch, but it is only
	 * started in the five question cases; the back row just finishes.
	 */
	@Click({ R.id.ll_back,R.id.ll_feilv,R.id.ll_shangka,R.id.ll_anquan,R.id.ll_daozhang,R.id.ll_xianzhi})
	void onClick(View view){
		int id = view.getId();
		Intent intent = new Intent();
		intent.setClass(context, Activity_img_.class);
		intent.putExtra("title", "常见问题");
		switch (id) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_feilv:
			intent.putExtra("type", "01");
			startActivity(intent);
			break;
		case R.id.ll_shangka:
			intent.putExtra("type", "02");
			startActivity(intent);
			
			break;
		case R.id.ll_anquan:
			intent.putExtra("type", "03");
			startActivity(intent);
			
			break;
		case R.id.ll_daozhang:
			intent.putExtra("type", "04");
			startActivity(intent);
			
			break;
		case R.id.ll_xianzhi:
			intent.putExtra("type", "05");
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}
}
