/*
 * Shows one of five fixed images under a title passed by the caller, chosen by the "type" and
 * "title" intent extras. AndroidAnnotations injects the views and runs initData once they exist.
 */
package com.elnolor.com.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanix.com.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_img)
public class Activity_img extends BaseActivity {

	@ViewById
	TextView tv_title_des;
	@ViewById
	ImageView img_img;

	@AfterViews
	void initData() {
		String type = getIntent().getStringExtra("type");
		String title = getIntent().getStringExtra("title");
		tv_title_des.setText(title);
		// "type" must parse as an int: a missing or non-numeric extra throws NumberFormatException
		// here. Values outside 1 to 5 leave the image view as the layout set it.
		switch (Integer.parseInt(type)) {
		case 1:
			img_img.setImageDrawable(getResources().getDrawable(
					R.drawable.wenti_01));
			break;
		case 2:
			img_img.setImageDrawable(getResources().getDrawable(
					R.drawable.wenti_02));
			break;
		case 3:
			img_img.setImageDrawable(getResources().getDrawable(
					R.drawable.wenti_03));
			break;
		case 4:
			img_img.setImageDrawable(getResources().getDrawable(
					R.drawable.wenti_04));
			break;
		case 5:
			img_img.setImageDrawable(getResources().getDrawable(
					R.drawable.wenti_05));
			break;

		default:
			break;
		}
	}

	@Click(R.id.ll_back)
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
}
