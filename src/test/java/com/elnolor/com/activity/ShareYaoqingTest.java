/*
 * Tests the invitation poster screen with the Robolectric runner alone, without the stub server.
 * Before each test, external storage is mounted, a phone number is stored and the screen is
 * opened, and the poster's expected path is computed from today's date. The tests check that the
 * chosen template shows and that its QR code decodes to a register link carrying that phone. They
 * also check that saving writes a 270×480 image and asks the media scanner for it, that write
 * failures report failure without a broadcast, and that the share sheet dims the window, saves the
 * poster and restores the window when cancelled.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvanix.com.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ShareYaoqingActivity_: the invitation poster with its QR code, saved to storage and shared. */
@RunWith(RobolectricTestRunner.class)
public class ShareYaoqingTest {

    private ShareYaoqingActivity_ a;
    private File poster;

    @Before
    public void open() {
        // Storage is mounted before the screen opens so that saving can write a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This phone number is the one expected inside the QR link.
        StorageCustomerInfo02Util.putInfo(RuntimeEnvironment.getApplication(), "phone", "13800138000");
        a = Robolectric.setupActivity(ShareYaoqingActivity_.class);
        // The file name carries the date in yyyyMMdd form, matching the name the screen gives the
        // poster on the same day.
        poster = new File(Environment.getExternalStorageDirectory(),
                "zxb/zxb" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".jpg");
    }

    /**
     * The application's shadow records sent broadcasts and the latest popup window.
     */
    private static ShadowApplication app() {
        return Shadow.extract(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedPosterIsTheChosenTemplateWithTheInvitationQrCode() throws Exception {
        // Tapping the third thumbnail shows im3 in the large preview and loads ig3 as the poster
        // background.
        a.findViewById(R.id.iv_small_3).performClick();
        ImageView preview = (ImageView) a.findViewById(R.id.iv_big_view);
        assertEquals(R.drawable.im3, ((ShadowDrawable) Shadow.extract(preview.getDrawable())).getCreatedFromResId());
        assertEquals(R.drawable.ig3, ((ShadowBitmap) Shadow.extract(a.bg)).getCreatedFromResId());
        // a.bitmap is read as 500 × 500 = 250,000 pixels and handed to ZXing to decode.
        int[] px = new int[500 * 500];
        a.bitmap.getPixels(px, 0, 500, 0, 0, 500, 500);
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(500, 500, px)))).getText();
        assertEquals("http://app.example:6442/posp-proxy/toAPPRegister.app?phone=13800138000&product=ZXB", qr);

        a.findViewById(R.id.bt_save_im).performClick();
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        // The saved poster is read back from the file and must be 270 × 480.
        Bitmap saved = BitmapFactory.decodeFile(poster.getPath());
        assertEquals(270, saved.getWidth());
        assertEquals(480, saved.getHeight());
        // The first broadcast asks the media scanner to index the saved file.
        Intent scan = app().getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(poster.getPath(), scan.getData().getPath());
    }

    @Test
    public void posterThatCannotBeWrittenIsNotSaidSaved() {
        // With storage unmounted the save must report failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        a.findViewById(R.id.bt_save_im).performClick();
        assertEquals("保存图片失败", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a folder stands where the poster goes
        assertTrue(poster.mkdirs());
        a.findViewById(R.id.bt_save_im).performClick();
        assertEquals("保存图片失败", ShadowToast.getTextOfLatestToast());
        // Neither failed save sends a media scan broadcast.
        assertTrue(app().getBroadcastIntents().isEmpty());
    }

    @Test
    public void shareSheetSavesThePosterAndSharesIt() {
        // Sharing opens a popup sheet and dims the window to alpha 0.5.
        a.findViewById(R.id.bt_share_im).performClick();
        PopupWindow sheet = app().getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0f);

        // The wexin_tv entry writes the poster file and leaves the sheet open.
        sheet.getContentView().findViewById(R.id.wexin_tv).performClick();
        assertTrue(poster.length() > 0);
        assertTrue(sheet.isShowing());
        // Cancelling dismisses the sheet and puts the window's alpha back to 1.
        sheet.getContentView().findViewById(R.id.tv_dialog_quxiao).performClick();
        assertTrue(!sheet.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
    }
}
