/*
 * Lets the user pick a province, then a city, then a merchant from one list, and returns the picks
 * to the caller as the activity result. Each tap advances the step counter flag and sends a
 * request. The request's reply refills the shared areaList that MyAdapter draws, and undoStep
 * takes the step back when a reply is empty or fails. Taps are switched off while a request runs
 * and switched back on by its reply. With onlyMer the first two steps are skipped by using a
 * province and city from the intent. With onlyP_C the merchant reply itself ends the activity.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.model.Area;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChoiceArea extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Rows shown by MyAdapter. Each reply clears and refills this same list, so the adapter never
	 * needs a new one. It holds provinces or cities from requestData, or merchants, with the
	 * merchant number as id, from requestIndustry.
	 */
	private List<Area> areaList = new ArrayList<Area>();
	private String acqCode;
	private String number;
	private boolean onlyMer;
	private MyAdapter myAdapter;
	// selection step: 1 = province, 2 = city, 3 = merchant
	private int flag = 0;
	private String selectPriId;
	private String selectCityId;
	private String selectMerNo;
	/**
	 * Picks of the full flow under the keys province, city and mer, returned as the data extra.
	 */
	private HashMap<String, Area> selectedArea = new HashMap<String, Area>();
	ChannelBean.Channel channel;
	/**
	 * Used only in onlyMer mode, where it holds just the mer pick.
	 */
	private HashMap<String, Area> map = new HashMap<String, Area>();
	/**
	 * When set, a non-empty merchant reply ends the activity with the province and city picks and
	 * the raw merchant JSON, instead of listing the merchants.
	 */
	private boolean onlyP_C= false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_name_list);

		acqCode = getIntent().getStringExtra("acqCode");
		number = getIntent().getStringExtra("number");
		onlyMer = getIntent().getBooleanExtra("onlyMer", false);
		onlyP_C = getIntent().getBooleanExtra("onlyP_C", false);
		channel = (ChannelBean.Channel) getIntent().getSerializableExtra("channel");
		
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_des)).setText("选择商户");
		lv_list = (ListView) this.findViewById(R.id.lv_banklist);

		myAdapter = new MyAdapter();
		// Taps stay off until a reply with code 00 sets the item click listener, so no row can be
		// picked before the first list arrives.
		if (onlyMer) {
			requestIndustry(getIntent().getStringExtra("ProvinceID"), getIntent().getStringExtra("CityID"));
			// Echoed back in the result, and 99 when the caller sends none.
			positiona = getIntent().getIntExtra("position", 99);
		} else {
			// The id 0 asks for the top level list, and requestData attaches the adapter only for
			// this id.
			requestData("0");
		}
	}

	int positiona;

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
			}
			TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
			textView.setText(areaList.get(position).getDivisionName());
			return convertView;
		}

	}

	ListView lv_list;

	/**
	 * Sends a division request for the children of id. On code 00 with a non-empty array, it
	 * replaces areaList with each entry's id and divisionName. Example: the first tap sets flag to
	 * 1 and calls this with the province id, so the cities replace the provinces in the same list.
	 */
	void requestData(final String id) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "0700");
		map.put(3, "490004");
		map.put(33, acqCode);
		map.put(41, id);
		map.put(59, Constant.VERSION);
		// Field 64 is built by passing the map after every other field is in it, so new fields
		// must be put above this line.
		map.put(64, Constant.getMacData(map));
		String url = Constant.getUrl(map);

		MyAsyncTask loadView = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {

			}

			@RequiresApi(api = Build.VERSION_CODES.M)
			@Override
			public void isLoadedContent(String result) {
				if (result == null) {
					ViewUtils.makeToast(context, "数据异常", 1000);
					undoStep();
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// Field 39 holds the reply code, and a code other than 00 is shown to the
						// user as it is.
						result = (String) jo.get("39");
						if ("00".equals(result)) {
							// onItemClick removes the listener to block double taps while a
							// request runs; the reply turns clicks back on.
							lv_list.setOnItemClickListener(ActivityChoiceArea.this);
							String areaInfo = jo.getString("38");
							JSONArray ja = new JSONArray(areaInfo);
							// An empty array keeps the previous list on screen, and the tap's step is
							// taken back.
							if (ja.length() > 0) {
								areaList.clear();
								for (int i = 0; i < ja.length(); i++) {
									Area area = new Area();
									JSONObject itemObject = ja.getJSONObject(i);
									area.setId(itemObject.getString("id"));
									area.setDivisionName(itemObject.getString("divisionName"));
									areaList.add(area);
								}
								if (id.equals("0")) {
									lv_list.setAdapter(myAdapter);
								} else {
									myAdapter.notifyDataSetChanged();
								}

							} else {
								undoStep();
							}
						} else {
							ViewUtils.makeToast(context, result, 1500);
							undoStep();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						undoStep();
					}

				}
			}
		});
		loadView.execute(url);
	}

	/**
	 * Asks for the merchants of one province and city, with field 30 taken from the bindid extra.
	 * Rows take acqMerchantNo as id and acqMerchantName as label. Reached at flag 2 in the full
	 * flow, or straight from onCreate in onlyMer mode.
	 */
	void requestIndustry(String priId, String cityId) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "0700");
		map.put(3, "490006");
		map.put(30, getIntent().getStringExtra("bindid"));
		map.put(31, priId);
		map.put(32, cityId);
		map.put(33, acqCode);
		map.put(59, Constant.VERSION);
		map.put(64, Constant.getMacData(map));
		final Dialog dialog = ViewUtils.createLoadingDialog(context, "加载中...", true);
		String url = Constant.getUrl(map);
		Log.d("-------------->", "url = " + url);
		MyAsyncTask loadView = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				dialog.show();
			}

			@Override
			public void isLoadedContent(String result) {
				dialog.dismiss();
				if (TextUtils.isEmpty(result)) {
					ViewUtils.makeToast(context, "提交失败,请重新提交", 1500);
					undoStep();
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						System.out.println("-------------->" + jo.toString());
						if (jo.getString("39").equals("00")) {
							lv_list.setOnItemClickListener(ActivityChoiceArea.this);
							String areaInfo = jo.getString("38");
							JSONArray ja = new JSONArray(areaInfo);

							if (ja.length() > 0) {
								
								if(onlyP_C){
									Intent intent = new Intent();
									intent.putExtra("data", selectedArea);
									intent.putExtra("industry_JSON", areaInfo);
									setResult(RESULT_OK, intent);
									finish();
								}else{
									areaList.clear();
									for (int i = 0; i < ja.length(); i++) {
										Area area = new Area();
										JSONObject itemObject = ja.getJSONObject(i);
										area.setId(itemObject.getString("acqMerchantNo"));
										area.setDivisionName(itemObject.getString("acqMerchantName"));
										areaList.add(area);
									}

									if (onlyMer) {
										// In onlyMer mode this is the first list loaded, so the
										// adapter is attached here rather than notified.
										lv_list.setAdapter(myAdapter);
									} else {
										myAdapter.notifyDataSetChanged();
									}
								}
							} else {
								// With no merchants, the city step is taken back here and the city
								// list stays, so the user can tap another city. Taps were already
								// switched on above.
								flag--;
								ViewUtils.makeToast(context, "此地区没有商户", 1500);
							}

						} else {
							ViewUtils.makeToast(context, "失败，稍后重试", 1500);
							undoStep();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						undoStep();
					}

				}
			}
		});
		loadView.execute(url);
	}

	/**
	 * A tap's request came to nothing: its step is taken back and taps are taken again, so the list
	 * still on screen is handled as before the tap.
	 */
	private void undoStep() {
		if (flag > 0) {
			flag--;
		}
		lv_list.setOnItemClickListener(this);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stays off until the started request replies or the activity finishes, so a second quick
		// tap cannot advance flag twice.
		lv_list.setOnItemClickListener(null);
		Area area  = areaList.get(position);
		if(onlyMer){
			selectMerNo = area.getId();
			map.put("mer", area);
			Intent intent = new Intent();
			intent.putExtra("data", map);
			intent.putExtra("acqcode", acqCode);
			intent.putExtra("number", number);
			intent.putExtra("position", positiona);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			// Step numbers: 1 means a province was tapped, 2 a city and 3 a merchant. undoStep
			// lowers the step when the matching reply gives nothing.
			flag++;
			if (flag == 1) {
				selectPriId = area.getId();
				selectedArea.put("province", area);
				requestData(area.getId());
	
			} else if (flag == 2) {
				selectCityId = area.getId();
				selectedArea.put("city", area);
				requestIndustry(selectPriId, selectCityId);
	
			} else if (flag == 3) {
				selectMerNo = area.getId();
				Intent intent = new Intent();
				selectedArea.put("mer", area);
				intent.putExtra("data", selectedArea);
				intent.putExtra("acqcode", acqCode);
				intent.putExtra("number", number);
				// Here areaList holds the merchant rows of the chosen city. The cast holds because
				// the field is only ever the ArrayList it was created as.
				intent.putExtra("areaList", (Serializable)areaList);
				intent.putExtra("channel", channel);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// A back tap that comes too soon after another is ignored.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.ll_back:
				ViewUtils.overridePendingTransitionBack(this);
				break;

			default:
				break;
			}
		}
	}
}
