/*
 * Checks PayActivity's QR screen and the phone top-up that leads to it. Three static helpers are
 * shared with the balance and upgrade tests: pay() opens PayActivity once its amount shows,
 * order() checks the server holds a single unpaid order, and qr() decodes the ImageView's bitmap
 * with ZXing. The save button writes the code under a yqb directory on external storage. It
 * reports failure when storage is unmounted or when a plain file already holds that name.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

/** PayActivity's QR code for an amount, and the phone top-up that pays through it. */
public class PaymentQrTest extends ServerTestCase {

    /** The text of the QR code shown in the screen. */
    static String qr(Activity a) throws Exception {
        // The code is drawn as a 500-pixel-wide bitmap; the width assertion catches a changed size
        // before decoding.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        assertEquals(500, b.getWidth());
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                // read as the plain code it is: the finder search misses some order ids' codes
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** PayActivity started with the intent, once the amount is shown. */
    static Activity pay(ServerTestCase test, Intent intent, String amount) {
        // Waits until the toast_tv view shows the expected amount text, for example ￥123.45 for
        // 12345.
        Activity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        TextView shown = (TextView) pay.findViewById(R.id.toast_tv);
        test.waitFor(() -> amount.equals(shown.getText().toString()));
        return pay;
    }

    /** The server's only payment order, unpaid. */
    static JSONObject order() {
        // Exactly one order must exist and be unpaid, so each test may start at most one payment.
        JSONArray orders = server.state.data.getJSONArray("payOrders");
        assertEquals(1, orders.size());
        assertEquals("unpaid", orders.getJSONObject(0).getString("status"));
        return orders.getJSONObject(0);
    }

    @Test
    public void qrCodeOfTheServersOrderForTheAmount() throws Exception {
        // A zhifutype setting is stored first. With it set, PayActivity asks the server for an
        // order, and its QR link carries o= and the order id.
        StorageCustomerInfo02Util.putInfo(RuntimeEnvironment.getApplication(), "zhifutype", "w0z0s1k1");
        Activity pay = pay(this, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("money", "12345").putExtra("isUp", "no").putExtra("payType", "w"), "￥123.45");
        JSONObject order = order();
        assertEquals("12345", order.getString("amount"));
        assertEquals("w", order.getString("payType"));
        assertEquals("http://pay.example:6442/posp-proxy/payView.app?o=" + order.getString("orderId"), qr(pay));

        // Storage is mounted so the save can succeed; exactly one readable image must then appear
        // in yqb.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pay.findViewById(R.id.ll_saveBitmap).performClick();
        assertEquals("保存图片成功", toast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "yqb").listFiles();
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).getWidth() > 0);
    }

    @Test
    public void withoutTheServersCodeTheMerchantsOwnQr() throws Exception {
        // Nothing is stored under zhifutype here. PayActivity shows the merchant's fixed m=10001
        // link and never creates the payOrders array.
        Activity pay = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PayActivity.class).putExtra("money", "500").putExtra("isUp", "no").putExtra("payType", "z")).setup().get();
        assertEquals("http://pay.example:6442/posp-proxy/payView.app?m=10001", qr(pay));
        assertEquals(null, server.state.data.getJSONArray("payOrders"));

        // a code that cannot be written is not said saved
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted storage makes the save report 保存图片失败.
        pay.findViewById(R.id.ll_saveBitmap).performClick();
        assertEquals("保存图片失败", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file named yqb stops the directory from being used, so the save fails even on
        // mounted storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "yqb").createNewFile());
        pay.findViewById(R.id.ll_saveBitmap).performClick();
        assertEquals("保存图片失败", toast());
    }

    @Test
    public void phoneTopUpIsAnOrderForThatNumber() throws Exception {
        PhoneActivity phone = Robolectric.setupActivity(PhoneActivity.class);
        EditText number = (EditText) phone.findViewById(R.id.phone);
        assertEquals("13800138000", number.getText().toString());
        number.setText("13912345678");
        // The huafei2 button starts a top-up of 3000 fen, shown as ￥30 by PayActivity.
        phone.findViewById(R.id.huafei2).performClick();
        Intent next = ((ShadowActivity) Shadow.extract(phone)).getNextStartedActivity();
        assertEquals("3000", next.getStringExtra("money"));

        Activity pay = pay(this, next, "￥30");
        JSONObject order = order();
        assertEquals("phone", order.getString("kind"));
        assertEquals("13912345678", order.getString("phone"));
        assertEquals("3000", order.getString("amount"));
        // The top-up order records kind phone and the typed number, and the QR link ends in its
        // order id.
        assertTrue(qr(pay).endsWith(order.getString("orderId")));
    }

    @Test
    public void phoneNumberMustHave11Digits() {
        PhoneActivity phone = Robolectric.setupActivity(PhoneActivity.class);
        EditText number = (EditText) phone.findViewById(R.id.phone);
        // Ten digits give 手机号不正确, and an empty field gives 手机号不能为空; neither starts an activity.
        number.setText("1391234567");
        phone.findViewById(R.id.huafei1).performClick();
        assertEquals("手机号不正确", toast());
        number.setText("");
        phone.findViewById(R.id.huafei4).performClick();
        assertEquals("手机号不能为空", toast());
        assertEquals(null, ((ShadowActivity) Shadow.extract(phone)).getNextStartedActivity());
    }
}
