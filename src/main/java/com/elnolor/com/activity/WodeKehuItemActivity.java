/*
 * Lists one category of the user's customers, chosen by the intent's "type" extra, and loads it
 * from the server ten rows at a time. Each page is appended to countjArray, the same array the
 * adapter shows, and the list is then refreshed. Scrolling until the list rests on its last row
 * raises pagesize and asks for the next page. A failed page lowers pagesize again. A page with
 * fewer than ten rows sets isLast, and after that no further request is sent.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.MyAsyncTask.LoadResourceCall;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WodeKehuItemActivity extends BaseActivity implements OnScrollListener{

	String type ;
	/**
	 * zhitui and dengji are set from type in init and sent with every page request.
	 */
	String zhitui ;
	String dengji ;
	private ListView kehu_list ;
	private ImageView kehu_img ;
	private TextView kehu_text ;
	private String state;
	WodeKehuAdapter adapter ;
	private JSONArray jArray;
	/**
	 * Number of the page most recently requested, starting at 1.
	 */
	private int pagesize;
	private boolean isLast;
	/**
	 * Every row received so far, in page order. The adapter shares this array, so it is only ever
	 * appended to.
	 */
	private JSONArray countjArray = new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_kehu_item);
		((TextView) findViewById(R.id.tv_title_des)).setText("我的客户");
		init();
	}
	private void init() {
		kehu_list=(ListView) findViewById(R.id.kehu_list);
		kehu_img = (ImageView) findViewById(R.id.kehu_img);
		kehu_text = (TextView) findViewById(R.id.kehu_text);
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String type=getIntent().getStringExtra("type");
		// Types "1" to "4" map to zhitui and dengji as 1/1, 1/0, 2/1 and 2/0; any other value
		// leaves both null.
		if (type.equals("1")) {
			//普通直推
			state="1";
			kehu_img.setImageResource(R.drawable.kehu_yiji);
			kehu_text.setText("普通直推");
			zhitui="1";
			dengji="1";
		}
		else if (type.equals("2")) {
			//直推推广商
			state="2";
			kehu_img.setImageResource(R.drawable.kehu_yiji);
			kehu_text.setText("直推推广商");
			zhitui="1";
			dengji="0";
		}
		else if (type.equals("3")) {
			//普通间推
			state="3";
			kehu_img.setImageResource(R.drawable.kehu_erji);
			kehu_text.setText("普通间推");
			zhitui="2";
			dengji="1";
		}
		else if (type.equals("4")) {
			//间接推广商
			state="4";
			kehu_img.setImageResource(R.drawable.kehu_erji);
			kehu_text.setText("间接推广商");
			zhitui="2";
			dengji="0";
		}
	pagesize=1;
	requestData(pagesize+"");
    // The adapter gets the local type, which sets each row's level label.
    adapter = new WodeKehuAdapter(context, countjArray, type);
	kehu_list.setAdapter(adapter);
	kehu_list.setOnScrollListener(this);
	}
	void requestData(String yema){
		if (isLast) {
			ViewUtils.makeToast(context,"没有更多交易信息了",1500 );
		}
		else{
		String phone = StorageCustomerInfo02Util.getInfo("phone", context);
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		requestData.put(0, "0700");
		requestData.put(1, phone);
		requestData.put(3, "390114");
		requestData.put(7, zhitui);
		requestData.put(8,yema);
		// Rows per page; this must match the 10 checked against the page length below.
		requestData.put(9, "10");
//		下属等级
		requestData.put(11, dengji);
		requestData.put(59, Constant.VERSION);
		requestData.put(42, merchantNo);
		// The MAC is computed over the map as filled so far, so any field added to the request
		// must be put before this line.
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		MyAsyncTask mTask = new MyAsyncTask(new LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				
			}

			@Override
			public void isLoadedContent(String content) {
				// A page that did not arrive is asked for again by the next scroll: the page number
				// goes back.
				if (StringUtil.isEmpty(content)) {
					pagesize--;
					ViewUtils.makeToast(context,
							getString(R.string.server_error), 1500);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Field 39 carries the result code. Only "00" yields rows; any other code
						// takes pagesize back.
						String code = (String) jsonObject.get("39");
						if ("00".equals(code)) {
						String jsonObjectstr=(String) jsonObject.get("6");
						jArray =new JSONArray(jsonObjectstr);
							// A short page marks the end. If the last page holds exactly 10 rows,
							// the next scroll asks for one more page, which comes back with 0 rows
							// and then sets isLast.
							if (jArray.length()<10) {
								isLast=true;
							}
						for (int i = 0; i <jArray.length(); i++) {
							countjArray.put(jArray.getJSONObject(i));
						}
						} else {
							pagesize--;
						}
						// This runs on success and on other codes alike. handleMessage is called
						// directly, not sent, so the refresh runs on the thread that delivers this
						// callback.
						Message mes=Message.obtain();
						mes.what=0;
						handler.handleMessage(mes);
					} catch (JSONException e) {
						e.printStackTrace();
						pagesize--;
					}
				}

			}
		});
		mTask.execute(new String[] { url });
		}
	}
	/**
	 * Message 0 refreshes the list from countjArray.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case 0:
				adapter.notifyDataSetChanged();
				
				break;
			}
		}
		
	};
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Fires when scrolling stops with the last row visible. The page number still increases
		// after isLast is set; a failed page takes it back.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			loadingDialog = ViewUtils.createLoadingDialog(this,
					getString(R.string.loading_wait), true);
			pagesize++;
			requestData(pagesize+"");
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
