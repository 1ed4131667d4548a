/*
 * A loan menu screen with two entries, which open paipaiActivity and huanbeiActivity. The back
 * button is handled by the activity's own onClick, which ignores clicks that come too quickly one
 * after another.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

public class DaikuanActivity extends BaseActivity  implements
View.OnClickListener{
	
	LinearLayout daikuan_paipai,daikuan_zhijian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daikuan);
		daikuan_paipai=(LinearLayout) findViewById(R.id.daikuan_paipai);
		daikuan_zhijian=(LinearLayout) findViewById(R.id.daikuan_zhijian);
		setImmerseLayout(findViewById(R.id.setting_common_back));
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_des)).setText("我的贷款");
		daikuan_paipai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DaikuanActivity.this,
						paipaiActivity.class);
				startActivity(intent);
			}
		});
		daikuan_zhijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DaikuanActivity.this,
						huanbeiActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// A tap that isFastDoubleClick flags as repeated is dropped, so a double tap on back is
		// handled only once.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.ll_back:
				// Only ll_back is routed to this listener; the two menu entries have their own
				// anonymous listeners.
				ViewUtils.overridePendingTransitionBack(this);
				break;
		
			}
		}
	}
	
	
	
}
