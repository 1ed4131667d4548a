/*
 * Fetches a list of IndustryInfo entries for a province, city and kaid from the server and shows
 * each entry's acquiring merchant name in a pull-to-refresh list. Tapping an entry returns it to
 * the caller. onCreate reads the launch extras and fires the first request, and each pull to
 * refresh repeats it with the same values. request2Industry posts numbered fields, parses the JSON
 * reply into datas and installs a new IndustryAdapter. An item tap puts the chosen entry, the
 * whole list and postion into the result, then finishes.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.IndustryInfo;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndustryActivity extends BaseActivity{
	PullToRefreshListView pull_to_refresh_listview;
	IndustryAdapter mAdapter;
	List<IndustryInfo> datas;
	String province;
	String city;
	String kaid;
	/**
	 * Echoed back unchanged in the result so the caller can tell which of its slots the selection
	 * belongs to.
	 */
	int postion;
	/**
	 * Both overloads use request code 2002, so a caller that launches both ways tells the results
	 * apart by the returned postion extra, not by the code.
	 */
	public static void launch(Activity activity, String province,
			String city, String kaid) {
		Intent intent = new Intent(activity, IndustryActivity.class);
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("kaid", kaid);
		activity.startActivityForResult(intent, 2002);
	}

	public static void launch(Activity activity, String province, String city,
			int postiona, String kaid) {
		Intent intent = new Intent(activity, IndustryActivity.class);
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("postiona", postiona);
		intent.putExtra("kaid", kaid);
		activity.startActivityForResult(intent, 2002);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_address);
		this.province = this.getIntent().getStringExtra("province");
		// Falls back to 99 when the screen is launched through the overload without postiona, and
		// that 99 is what comes back in the result.
		this.postion = this.getIntent().getIntExtra("postiona", 99);
		this.city = this.getIntent().getStringExtra("city");
		this.kaid = this.getIntent().getStringExtra("kaid");
		((TextView) this.findViewById(R.id.tv_title_des)).setText("选取商户");
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewUtils.overridePendingTransitionBack(IndustryActivity.this);
					}
				});
		pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		this.initView();
		this.request2Industry(this.province, this.city);
	}

	void initView() {
		pull_to_refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pull_to_refresh_listview.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
						// A pull reuses the original launch values; each successful reply replaces
						// datas and the adapter as a whole.
						request2Industry(province, city);
					}

				});

		pull_to_refresh_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// PullToRefreshListView puts its loading header at position 0, so list
						// positions are one ahead of datas. For example, a tap on the first row
						// gives position 1, which maps to datas.get(0).
						intent.putExtra("data", datas.get(position - 1));
						// The full list is returned too, so the caller can use the other entries
						// without another request.
						intent.putExtra("datas", (Serializable) datas);
						intent.putExtra("postion", postion);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});

	}

	private void request2Industry(final String province, final String city) {
		String url = Constant.getServerUrl() + "posp-proxy/request.app?";
		// The dialog is dismissed in both the success and error listeners, which Volley calls on
		// the main thread.
		loadingDialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();
						if (response == null) {
							ViewUtils.makeToast(IndustryActivity.this,
									"系统异常", 1000);
						} else {
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject obj = new JSONObject(response);
									// Success needs field "39" present and equal to "00"; field
									// "38" then holds a JSON array string that fastjson parses
									// into IndustryInfo objects. Any other code is shown as the
									// raw toast text, and the previous list stays on screen.
									if (obj.has("39")) {
										String code = obj.getString("39");
										if (TextUtils.equals("00", code)) {
											String message = obj
													.getString("38");
											datas = JSONArray.parseArray(
													message, IndustryInfo.class);
											mAdapter = new IndustryAdapter(
													context, datas,
													android.R.layout.simple_list_item_1);
											pull_to_refresh_listview
													.setAdapter(mAdapter);
										} else {
											ViewUtils.makeToast(
													context,
													code, 1500);
										}
									} else {
										ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
								}
							} else {
								ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
							}
							// Ends the pull-to-refresh animation after success, an error code, a
							// parse failure or an empty reply alike.
							pull_to_refresh_listview.onRefreshComplete();
						}

					}
				}, new Response.ErrorListener() {

					
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						ViewUtils.makeToast(IndustryActivity.this,
								"系统异常", 1000);
						// After a network error the screen is left through the same call the back
						// button uses, rather than staying open.
						ViewUtils.overridePendingTransitionBack(context);
					}
				}){
		    @Override
		    protected Map<String,String> getParams() throws AuthFailureError {
		    	// Volley calls this while building the POST body. province and city here are the
		    	// method's final parameters, while kaid is read from the field.
		    	Map<String,String> map = new HashMap<>();
		    	map.put("0", "0700");
		    	map.put("3", "490006");
		    	map.put("30", kaid);
		    	map.put("31", province);
		    	map.put("32", city);
		    	map.put("59", Constant.VERSION);
		    	// field 64 carries the MAC over the fields above
		    	map.put("64", Constant.getMacDatabyString(map));
		        return map;
		    }
		};
		newRequestQueue.add(stringRequest);
	}

	class IndustryAdapter extends CommonAdapter<IndustryInfo> {

		public IndustryAdapter(Context context, List<IndustryInfo> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(CommonViewHolder viewHolder,
				IndustryInfo t) {
			// simple_list_item_1 contains a single TextView with the id text1, which is why the
			// row is looked up under that id.
			TextView itemText = (TextView) viewHolder.getView(android.R.id.text1);
			itemText.setText(t.getAcqMerchantName());
		}

	}

}
