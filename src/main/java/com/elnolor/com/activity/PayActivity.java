/*
 * Shows a payment QR code for scanning and can save the screen as a PNG. onCreate reads the intent
 * extras and the stored customer info, then takes one of three paths. When isUp is "yes", the int
 * sendSubmit asks the server and builds the payView URL from field 57. When the stored WeChat or
 * Alipay code ends in "0", or a phone number is present, the three-argument sendSubmit encodes the
 * URL the server returns in field 40. In all other cases the QR is built locally from the stored
 * merchantId. Both requests sign the field map with a MAC, run it through MyAsyncTask and accept
 * the reply only when field 39 is "00".
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import zxing.encoding.EncodingUtils;

/**
 * Shows a payment QR code. It comes from the server when isUp is "yes" or the stored type code
 * says so, or for a phone top-up (its number goes to the server in field 2). Otherwise it is
 * built locally from the stored merchantId.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	ImageView scan_iv;
	ImageView iv1;
	LinearLayout save_bitmap;
	TextView text;
	/**
	 * Set by saveCurrentImage to the PNG it writes; the save click handler then reads it to build
	 * the media-scanner URI.
	 */
	private File file;
	private String flag = "yes";
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (flag.equals("yes")) {

			}
			super.handleMessage(msg);
		}
	};
	private String isUp;
	private String payType;
	private String money;
	private String customerNum;
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		setImmerseLayout(findViewById(R.id.setting_common_back));
		findViewById(R.id.ll_back).setOnClickListener(PayActivity.this);
		((TextView) findViewById(R.id.tv_title_des)).setText("我的二维码");
		scan_iv = (ImageView) findViewById(R.id.iv_qr_code);
		iv1 = (ImageView) findViewById(R.id.iv1);
		text = (TextView) findViewById(R.id.toast_tv);
		save_bitmap = (LinearLayout) findViewById(R.id.ll_saveBitmap);

		save_bitmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// saveCurrentImage assigns file and tells whether the PNG was written. The
				// media-scanner broadcast then makes it appear in the gallery.
				if (!saveCurrentImage()) {
					ViewUtils.makeToast(context, "保存图片失败", 1000);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				getApplicationContext().sendBroadcast(intent);
				ViewUtils.makeToast(context, "保存图片成功", 1000);

			}
		});
		// Defaults to 2 when the extra is absent and is only sent, as field 9, on the isUp path.
		int level = getIntent().getIntExtra("level", 2);
		// The caller must supply isUp and payType, since equals is called on both below.
		isUp = getIntent().getStringExtra("isUp");
		payType = getIntent().getStringExtra("payType");
		money = getIntent().getStringExtra("money");
		phoneNum = getIntent().getStringExtra("phoneNum");

		customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
		String zhifutype = StorageCustomerInfo02Util.getInfo("zhifutype", context);// 获取支付方式
		// zhifutype must be at least 8 characters, as the login stores it, or substring throws.
		// Characters 0-1 are the WeChat code and 2-3 the Alipay code.
		String wtype = zhifutype.substring(0, 2);// 微信被动扫描
		String ztype = zhifutype.substring(2, 4);// 支付宝被动扫描
		zhifutype.substring(4, 6);
		zhifutype.substring(6, 8);
		// isUp "yes" skips the WeChat and Alipay choice and always asks the server.
		if (isUp.equals("yes")) {
			sendSubmit(level);
		} else {

			// payType "w" selects WeChat; any other value, "z" included, goes to the Alipay
			// branch.
			if (payType.equals("w")) {
				iv1.setVisibility(View.VISIBLE);
				iv1.setBackgroundResource(R.drawable.pay_weixin);
				// A WeChat code of "w0" means the QR comes from the server; any other code builds
				// it locally.
				if (wtype.equals("w0")) {
					sendSubmit(customerNum, payType, money);
				} else {
					String merchantId = StorageCustomerInfo02Util.getInfo("merchantId", PayActivity.this);
					// The local URL carries only merchantId, so the amount is not encoded in this
					// QR.
					String url = "http://pay.example:6442/posp-proxy/payView.app?m=" + merchantId;
					ViewUtils.makeToast(context, "请扫描二维码", 1000);
					BigDecimal bd = new BigDecimal(money);
					BigDecimal bd2 = new BigDecimal("100");
					bd.divide(bd2);

					if (url.equals("")) {
						scan_iv.setVisibility(View.GONE);
					} else {
						text.setText("");
						// Renders the URL as a 500 by 500 pixel bitmap.
						Bitmap bitmap = EncodingUtils.createQRCode(url, 500, 500, null);
						scan_iv.setImageBitmap(bitmap);
					}

				}
			} else {
				iv1.setVisibility(View.VISIBLE);
				iv1.setBackgroundResource(R.drawable.pay_zhifubao);
				// A non-null phoneNum forces the server request, so that field 2 can carry the
				// number even when the Alipay code is not "z0".
				if (ztype.equals("z0") || phoneNum != null) {
					sendSubmit(customerNum, payType, money);
				} else {
					String merchantId = StorageCustomerInfo02Util.getInfo("merchantId", PayActivity.this);
					String url = "http://pay.example:6442/posp-proxy/payView.app?m=" + merchantId;
					ViewUtils.makeToast(context, "请扫描二维码", 1000);
					BigDecimal bd = new BigDecimal(money);
					BigDecimal bd2 = new BigDecimal("100");
					bd.divide(bd2);

					if (url.equals("")) {
						scan_iv.setVisibility(View.GONE);
					} else {
						text.setText("");
						Bitmap bitmap = EncodingUtils.createQRCode(url, 500, 500, null);
						scan_iv.setImageBitmap(bitmap);
					}

				}

			}
		}

	}

	// 用于将获取的view保存成图片保存到系统相册里面; false when nothing was written
	private boolean saveCurrentImage() {
		// 获取当前屏幕的大小
		int width = getWindow().getDecorView().getRootView().getWidth();
		int height = getWindow().getDecorView().getRootView().getHeight();
		// 生成相同大小的图片
		Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 找到当前页面的根布局
		View view = getWindow().getDecorView().getRootView();
		// 设置缓存
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// 从缓存中获取当前屏幕的图片
		temBitmap = view.getDrawingCache();
		// The name is the current time to the second, so two saves within one second share a name
		// and the second overwrites the first.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = df.format(new Date());
		// Nothing is written unless external storage is mounted; in that case the method returns
		// false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 创建文件路径
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yqb", time + ".png");

			if (!file.exists()) {
				// 创建文件夹
				file.getParentFile().mkdirs();
				try {
					// 创建png文件
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 开始写入
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);

				// PNG is lossless, so the quality value of 100 has no effect.
				temBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				// The finally block still runs after this return; closing an already closed
				// FileOutputStream does nothing.
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// closes the stream that compress or flush left open by throwing
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	private void sendSubmit(String customerNum, String payType, String money) {

		/**
		 * 0 message Type Indicator 报文类型标识 位数:N ,* 4, col:0
		 */
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "0700");
		map.put(3, "190960");
		map.put(5, money);
		map.put(8, payType);
		// Field 2 is only sent for phone top-ups, which are the only callers that set phoneNum.
		if (phoneNum != null) map.put(2, phoneNum);
		map.put(42, customerNum);
		map.put(59, Constant.VERSION);
		map.put(64, Constant.getMacData(map));// Mac
		String url = Constant.getUrl(map);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				// Shown before the request runs and dismissed first thing in the result callback.
				loadingDialog.show();

			}

			@Override
			public void isLoadedContent(String content) {

				try {
					loadingDialog.dismiss();
					JSONObject obj = new JSONObject(content);
					// A non-string field, or a missing field 39, 40 or 5, throws; the catch block
					// turns that into the system-error toast.
					String result = (String) obj.get("39");
					if ("00".equals(result)) {
						// Field 40 is the QR content to encode.
						String qrUrl = (String) obj.get("40");

						// The returned amount is divided by 100 for display, for example "1000"
						// shows as ￥10. This local variable shadows the money field.
						String money = (String) obj.get("5");

						// payType here is this method's parameter, which has the same value as the
						// field.
						if (payType.equals("w")) {
							iv1.setImageDrawable(getResources().getDrawable(R.drawable.pay_weixin));
						} else {
							iv1.setImageDrawable(getResources().getDrawable(R.drawable.pay_zhifubao));
						}
						ViewUtils.makeToast(context, "请扫描二维码", 1000);
						BigDecimal bd = new BigDecimal(money);
						BigDecimal bd2 = new BigDecimal("100");
						BigDecimal divide = bd.divide(bd2);
						String allmoney = divide.toString();

						if (qrUrl.equals("")) {
							scan_iv.setVisibility(View.GONE);
						} else {
							text.setText("￥" + allmoney);
							Bitmap bitmap = EncodingUtils.createQRCode(qrUrl, 500, 500, null);
							scan_iv.setImageBitmap(bitmap);
						}
					} else {
						ViewUtils.makeToast(context, "获取二维码失败", 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewUtils.makeToast(context, "系统异常", 1000);
				}

			}

		});
		myAsyncTask.execute(url);

	}

	/**
	 * Sends the same message as the other overload. When isUp is "yes" it uses code 190111 and
	 * adds level as field 9 and "M" as field 41.
	 */
	private void sendSubmit(int level) {

		/**
		 * 0 message Type Indicator 报文类型标识 位数:N ,* 4, col:0
		 */
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "0700");
		if (isUp.equals("yes")) {
			map.put(3, "190111");
			map.put(9, level + "");
			map.put(41, "M");
		} else {

			map.put(3, "190960");
		}
		map.put(5, money);
		map.put(8, payType);
		map.put(42, customerNum);
		map.put(59, Constant.VERSION);
		map.put(64, Constant.getMacData(map));// Mac
		String url = Constant.getUrl(map);
		// money must be a numeric string, or BigDecimal throws inside onCreate. The amount is
		// shown before the reply arrives, for example "5000" shows as ￥50.
		BigDecimal bd = new BigDecimal(money);
		BigDecimal bd2 = new BigDecimal("100");
		BigDecimal divide = bd.divide(bd2);
		text.setText("￥" + divide.toString());
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				loadingDialog.show();

			}

			@Override
			public void isLoadedContent(String content) {

				try {
					loadingDialog.dismiss();
					JSONObject obj = new JSONObject(content);
					String result = (String) obj.get("39");
					if ("00".equals(result)) {
						// Builds the same payView URL form as the local path, with the server's
						// field 57 in place of the stored merchantId.
						String upcostUrl = "http://pay.example:6442/posp-proxy/payView.app?m=" + obj.getString("57");
						String money = (String) obj.get("5");
						ViewUtils.makeToast(context, "请扫描二维码", 1000);
						BigDecimal bd = new BigDecimal(money);
						BigDecimal bd2 = new BigDecimal("100");
						BigDecimal divide = bd.divide(bd2);
						String allmoney = divide.toString();

						if (upcostUrl.equals("")) {
							scan_iv.setVisibility(View.GONE);
						} else {
							text.setText("￥" + allmoney);
							Bitmap bitmap = EncodingUtils.createQRCode(upcostUrl, 500, 500, null);
							scan_iv.setImageBitmap(bitmap);
						}
					} else {
						ViewUtils.makeToast(context, "获取二维码失败", 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Logs the exception text under the tag "aa" alongside the stack trace.
					Log.e("aa", e.toString());
					ViewUtils.makeToast(context, "系统异常", 1000);
				}

			}

		});
		myAsyncTask.execute(url);

	}

	@Override
	public void onClick(View v) {
		// Presses that come too soon after the previous one are dropped.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(this);
			break;
		default:
			break;
		}

	}

}
