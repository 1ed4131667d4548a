/*
 * Renders each JSONObject of a JSONArray as one customer row in a list. The array is held by
 * reference and getCount reads its length on every call, so rows the owner appends appear once
 * notifyDataSetChanged is called. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag. It then fills in the phone, a name chosen by freezeStatus and the creation date,
 * plus a level label and icon chosen by the type string fixed at construction.
 */
package com.elnolor.com.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.com.utils.CommonUtils;
import com.norvanix.com.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class WodeKehuAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's array itself, not a copy, and the caller keeps appending to it.
	 */
	private JSONArray list;
	/**
	 * Expected to be one of "1" to "4"; it gives the same level label and icon to every row.
	 */
	private String type;

	public WodeKehuAdapter(Context context, JSONArray list, String type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		try {
			// An index outside the array throws JSONException here, so the method then returns
			// null.
			object = list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.kehu_list_item, null);
			viewHolder.mImg_lev = (ImageView) convertView
					.findViewById(R.id.kehu_lev);
			viewHolder.mTv_lev = (TextView) convertView
					.findViewById(R.id.kehu_lev_name);
			viewHolder.mTv_data = (TextView) convertView
					.findViewById(R.id.kehu_data);
			viewHolder.mTv_name = (TextView) convertView
					.findViewById(R.id.kehu_name);
			viewHolder.mTv_phone = (TextView) convertView
					.findViewById(R.id.kehu_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject object = list.getJSONObject(position);
			viewHolder.mTv_phone.setText(CommonUtils.translateShortNumber(object.getString("phone"), 3, 4));
			String freezeStatus = object.optString("freezeStatus");
			// Only "10B" shows linkPerson. A missing, empty or unrecognised status shows the same
			// unverified label as "10A".
			if(TextUtils.isEmpty(freezeStatus)){
				viewHolder.mTv_name.setText("未认证");
				
			}else{
				if(freezeStatus.equals("10A")){
					viewHolder.mTv_name.setText("未认证");
				}else if(freezeStatus.equals("10B")){
					viewHolder.mTv_name.setText(object.getString("linkPerson"));
				}else if(freezeStatus.equals("10C")){
					viewHolder.mTv_name.setText("认证拒绝");
				}else if(freezeStatus.equals("10D")){
					viewHolder.mTv_name.setText("重新认证");
				}else{
					viewHolder.mTv_name.setText("未认证");
				}
			}
			
			// createTime is a string holding a JSON object whose "time" is epoch milliseconds. The
			// boxed long goes to DateFormat.format(Object), which accepts a Number. In a UTC zone,
			// for example, 86400000 formats as 1970-01-02.
			JSONObject timeObject = new JSONObject(object.getString("createTime"));
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			viewHolder.mTv_data.setText(simpleDateFormat.format(timeObject
					.getLong("time")));
			// Any other type sets neither view, so the row keeps whatever the layout or a recycled
			// row last showed.
			if (type.equals("1")) {
				viewHolder.mTv_lev.setText("普通直推");
				viewHolder.mImg_lev.setImageResource(R.drawable.profite_putong);
			} else if (type.equals("2")) {
				viewHolder.mTv_lev.setText("直接推广商");
				viewHolder.mImg_lev.setImageResource(R.drawable.profite_zuanshi);
			} else if (type.equals("3")) {
				viewHolder.mTv_lev.setText("普通间推");
				viewHolder.mImg_lev.setImageResource(R.drawable.profite_putong);
			} else if (type.equals("4")) {
				viewHolder.mTv_lev.setText("间接推广商");
				viewHolder.mImg_lev.setImageResource(R.drawable.profite_zuanshi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the five views, found once per inflated row, so rebinding a row skips findViewById.
	 */
	private class ViewHolder {
		private ImageView mImg_lev;
		private TextView mTv_lev;
		private TextView mTv_data;
		private TextView mTv_name;
		private TextView mTv_phone;
	}

}
