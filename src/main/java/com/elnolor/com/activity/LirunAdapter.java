/*
 * Binds a JSONArray of income and expense records to list rows. Each row shows the creation date,
 * the amount, and a type label, icon and state color chosen from moneyType. The constructor keeps
 * the caller's array itself, and getCount, getItem and getView all read it by position.
 */
package com.elnolor.com.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanix.com.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LirunAdapter extends BaseAdapter {

	Context context;
	JSONArray list;

	public LirunAdapter(Context context, JSONArray list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.length();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			o = list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lirun_item, null);
		}
		TextView lirun_data = (TextView) convertView
				.findViewById(R.id.lirun_data);
		TextView lirun_amout = (TextView) convertView
				.findViewById(R.id.lirun_amout);
		ImageView lirun_tubiao = (ImageView) convertView
				.findViewById(R.id.lirun_tubiao);
		TextView lirun_type = (TextView) convertView
				.findViewById(R.id.lirun_type);
		TextView lirun_state = (TextView) convertView
				.findViewById(R.id.lirun_zhuangtai);
		// Cleared first because rows are recycled; a record whose moneyType matches none of the
		// branches below then shows no state text.
		lirun_state.setText("");
		try {
			JSONObject object = list.getJSONObject(position);
			String timeString = object.getString("createTime");
			// createTime is itself a JSON string whose "time" field holds epoch milliseconds.
			JSONObject timeObject = new JSONObject(timeString);
			Long time = timeObject.getLong("time");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// DateFormat.format accepts a Number as milliseconds, so the boxed Long is formatted
			// directly as a date in the device's time zone.
			lirun_data.setText(sdf.format(time));

			lirun_amout.setText(object.getString("trxAmt"));

			String moneyType = object.getString("moneyType");

			// 10A and 10C both count as income, using the green color and the income icon and
			// differing only in the label. 10B is the only expense case.
			if (moneyType.equals("10A")) {
				lirun_state.setTextColor(Color.parseColor("#22AC38"));
				lirun_tubiao.setImageResource(R.drawable.lirun_shouru);
				lirun_type.setText("分润");
				lirun_state.setText("收入");

			} else if (moneyType.equals("10B")) {
				lirun_state.setTextColor(Color.parseColor("#E3690F"));
				lirun_tubiao.setImageResource(R.drawable.lirun_zhichu);
				lirun_type.setText("提现");
				lirun_state.setText("支出");

			} else if (moneyType.equals("10C")) {
				lirun_state.setTextColor(Color.parseColor("#22AC38"));
				lirun_tubiao.setImageResource(R.drawable.lirun_shouru);
				lirun_type.setText("激活");
				lirun_state.setText("收入");

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
