/*
 * Builds an invitation image by drawing a QR code onto one of twelve selectable backgrounds, then
 * saves it as a JPEG on external storage or shares that file. The QR code carries a link with the
 * stored phone number. onCreate makes the QR bitmap and the default background and fixes the day
 * stamp used in the file name. Thumbnail taps in click swap bg and the preview. Both the save and
 * share buttons go through saveCurrentImage, which composes with saveQRCodeImage. Sharing passes
 * the written file's path to a ShareSDK platform picked from a popup while the window is dimmed,
 * with this activity as the result listener.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import zxing.encoding.EncodingUtils;

@EActivity(R.layout.activity_yaoqingma)
public class ShareYaoqingActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Large preview, cleared by transIma and then refilled with the im-numbered drawable of the
     * tapped thumbnail.
     */
    @ViewById
    ImageView iv_big_view;
    @ViewById
    ImageView scan_iv;

    /**
     * Tapping thumbnail N sets two things: bg becomes igN for the saved image, and the preview
     * shows imN.
     */
    @ViewById
    ImageView iv_small_1;
    @ViewById
    ImageView iv_small_2;
    @ViewById
    ImageView iv_small_3;
    @ViewById
    ImageView iv_small_4;
    @ViewById
    ImageView iv_small_5;
    @ViewById
    ImageView iv_small_6;
    @ViewById
    ImageView iv_small_7;
    @ViewById
    ImageView iv_small_8;
    @ViewById
    ImageView iv_small_9;
    @ViewById
    ImageView iv_small_10;
    @ViewById
    ImageView iv_small_11;
    @ViewById
    ImageView iv_small_12;
    @ViewById
    TextView tv_title_des;

    /**
     * QR code requested at 500 by 500 in onCreate; saveQRCodeImage draws it onto every composite,
     * and its width drives the horizontal centring.
     */
    Bitmap bitmap;
    /**
     * Background for the next composite; it starts as ig1 so saving works before any thumbnail is
     * tapped.
     */
    Bitmap bg;
    /**
     * Copy of the last tapped thumbnail's rendered pixels, written by transIma.
     */
    Bitmap obmp;

    /**
     * Set by saveCurrentImage only when external storage is mounted. The save button's media-scan
     * broadcast reads it after a successful save.
     */
    private File file;

    /**
     * A new popup is built on every share tap; its handler dismisses it only for views other than
     * the four platform entries.
     */
    FenXiangPopupWindow fenXiangPopupWindow;

    /**
     * Day stamp in yyyyMMdd form, fixed at creation, so each day has one zxb<day>.jpg that later
     * saves overwrite; the share paths rebuild the same name from it.
     */
    private String time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        scan_iv = (ImageView) findViewById(R.id.qr_code_iv);

        String phone_num = StorageCustomerInfo02Util.getInfo("phone", this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        time = sdf.format(new Date());
        // The phone number goes in as a query parameter, so each user's code carries their own
        // number; the 500 size here matches the 500 pixel offset in saveQRCodeImage.
        bitmap = EncodingUtils.createQRCode("http://app.example:6442/posp-proxy/toAPPRegister.app?phone=" + phone_num + "&product=ZXB", 500, 500, null);
        bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig1)).getBitmap();

    }


    /**
     * Runs after onViewChanged has bound the views, so tv_title_des is assigned here.
     */
    @AfterViews
    void initData() {
        tv_title_des.setText("分享");
    }

    /**
     * One handler for back, the twelve thumbnails and the save and share buttons, dispatched by
     * view id.
     */
    @Click({R.id.ll_back, R.id.iv_small_1, R.id.iv_small_2, R.id.iv_small_3, R.id.iv_small_4, R.id.iv_small_5, R.id.iv_small_6, R.id.iv_small_7, R.id.iv_small_8, R.id.iv_small_9, R.id.iv_small_10, R.id.iv_small_11, R.id.iv_small_12, R.id.bt_save_im, R.id.bt_share_im})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;

            // transIma runs first because it clears the preview, which the next lines refill.
            case R.id.iv_small_1:
                transIma(iv_small_1);

                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig1)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im1));
                break;
            case R.id.iv_small_2:
                transIma(iv_small_2);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig2)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im2));
                break;
            case R.id.iv_small_3:
                transIma(iv_small_3);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig3)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im3));
                break;
            case R.id.iv_small_4:
                transIma(iv_small_4);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig4)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im4));
                break;
            case R.id.iv_small_5:
                transIma(iv_small_5);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig5)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im5));
                break;
            case R.id.iv_small_6:
                transIma(iv_small_6);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig6)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im6));
                break;

            case R.id.iv_small_7:
                transIma(iv_small_7);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig7)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im7));
                break;
            case R.id.iv_small_8:
                transIma(iv_small_8);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig8)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im8));
                break;
            case R.id.iv_small_9:
                transIma(iv_small_9);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig9)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im9));
                break;
            case R.id.iv_small_10:
                transIma(iv_small_10);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig10)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im10));
                break;
            case R.id.iv_small_11:
                transIma(iv_small_11);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig11)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im11));
                break;
            case R.id.iv_small_12:
                transIma(iv_small_12);
                bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.ig12)).getBitmap();
                iv_big_view.setImageDrawable(getResources().getDrawable(R.drawable.im12));
                break;
            case R.id.bt_save_im:
                // On failure the broadcast is skipped, because file may be unset or left over from
                // an earlier save.
                if (!saveCurrentImage()) {
                    ViewUtils.makeToast(context, "保存图片失败", 1000);
                    break;
                }
                // saveCurrentImage has just written file. The scan broadcast makes the gallery
                // pick up the new image.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                getApplicationContext().sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
                ViewUtils.makeToast(context, "保存图片成功", 1000);
                break;
            case R.id.bt_share_im:

                fenXiangPopupWindow = new FenXiangPopupWindow(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Rewrites the JPEG from the current bg so the path given to the platform
                        // shows the background selected now.
                        saveCurrentImage();

                        switch (view.getId()) {

                            case R.id.wexin_tv:
                                Platform.ShareParams sp1 = new Platform.ShareParams();
                                sp1.setShareType(Platform.SHARE_IMAGE);
                                // Rebuilt by hand to match the path saveCurrentImage writes; the
                                // two must change together.
                                String image1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxb/" + "zxb" + time + ".jpg";
                                sp1.setImagePath(image1);


                                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

                                // Share outcomes come back through this activity's onComplete,
                                // onError and onCancel.
                                wechat.setPlatformActionListener(ShareYaoqingActivity.this); // 设置分享事件回调

                                wechat.share(sp1);


                                break;
                            case R.id.pengyouquan_tv:
                                Platform.ShareParams sp2 = new Platform.ShareParams();
                                sp2.setShareType(Platform.SHARE_IMAGE);
                                String image2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxb/" + "zxb" + time + ".jpg";
                                sp2.setImagePath(image2);


                                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);

                                wechatMoments.setPlatformActionListener(ShareYaoqingActivity.this); // 设置分享事件回调

                                wechatMoments.share(sp2);


                                break;
                            case R.id.qq_tv:

                                // For QQ and QZone only the image path is set, with no share type.
                                Platform.ShareParams sp3 = new Platform.ShareParams();
                                String image3 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxb/" + "zxb" + time + ".jpg";
                                sp3.setImagePath(image3);

                                Platform qq = ShareSDK.getPlatform(QQ.NAME);

                                qq.setPlatformActionListener(ShareYaoqingActivity.this); // 设置分享事件回调

                                qq.share(sp3);

                                break;
                            case R.id.kongjian_tv:

                                Platform.ShareParams sp4 = new Platform.ShareParams();
                                String image4 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxb/" + "zxb" + time + ".jpg";
                                sp4.setImagePath(image4);

                                Platform qzone = ShareSDK.getPlatform(QZone.NAME);

                                qzone.setPlatformActionListener(ShareYaoqingActivity.this); // 设置分享事件回调

                                qzone.share(sp4);
                                break;

                            default:
                                // Only views outside the four platform cases close the popup; the
                                // platform cases leave it open.
                                fenXiangPopupWindow.dismiss();
                                break;
                        }
                    }
                });
                // Shown at bottom centre of the ll_bottom view's window, then the page behind is
                // dimmed to half alpha.
                fenXiangPopupWindow.showAtLocation(context.findViewById(R.id.ll_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                backgroundAlpha(0.5f);
                // Restores full opacity however the popup is closed.
                fenXiangPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss () {
                                backgroundAlpha(1f);
                        }
                });

                break;
        }

    }

    /**
     * Snapshots v's rendered image into obmp and clears the preview. createBitmap copies the
     * drawing cache before setDrawingCacheEnabled(false) discards it, so obmp stays valid
     * afterwards.
     */
    private void transIma(ImageView v) {
        v.setDrawingCacheEnabled(true);
        obmp = Bitmap.createBitmap(v.getDrawingCache());
        iv_big_view.setImageDrawable(null);
        v.setDrawingCacheEnabled(false);
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 0.5 shades everything behind the popup and 1
        // restores it. Values are not clamped here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }


    /**
     * Composes the QR code onto bg and writes it as a JPEG to <external storage>/zxb/zxb<day>.jpg.
     * If storage is not mounted, nothing is written and file keeps its previous value. Returns
     * whether the image was written.
     */
    private boolean saveCurrentImage() {
        // Composition happens even when storage is not mounted; with bg null, b is null.
        Bitmap b = saveQRCodeImage(bg);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            String name = "zxb" + time + ".jpg";
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zxb", name);

            // mkdirs creates the zxb folder on first use. A createNewFile failure is only logged,
            // and opening the stream below decides success.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // Quality 100 is the maximum. JPEG has no alpha, like the RGB_565 composite.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // Reached only when compress, flush and close all finish. The finally block still
                // runs and closes the stream again, which FileOutputStream ignores.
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

    /**
     * Draws the QR code over bg at full size, then halves the result each way. The code is centred
     * horizontally and placed so its bottom edge sits at three quarters of the height. Example,
     * 1080x1920 bg and 500 wide code: x = (1080 - 500) / 2 = 290, y = 1920 / 4 * 3 - 500 = 940, so
     * the code spans rows 940 to 1440, and the returned bitmap is 540x960. Returns null when bg is
     * null.
     */
    private Bitmap saveQRCodeImage(Bitmap bg) {

        Bitmap bitmapTemp = null;

        if (bg != null) {
            // 创建底图
            int width = bg.getWidth();
            // height / 4 * 3 divides as integers before multiplying, so a height of 1921 also
            // gives 1440.
            int height = bg.getHeight();

            int fromwidth = bitmap.getWidth();


            // RGB_565 has no alpha channel and uses two bytes per pixel.
            Bitmap newbmp = Bitmap
                    .createBitmap(width, height, Bitmap.Config.RGB_565);

            Canvas cv = new Canvas(newbmp);

            // 在画布上插入底图
            cv.drawBitmap(bg, 0, 0, null);

            // 传入前景图片及其位置
            Paint paint = new Paint();

            cv.drawBitmap(bitmap, (width - fromwidth) / 2, height / 4 * 3 - 500,
                    paint);

            paint.setXfermode(null);

            Matrix matrix = new Matrix();
            // Halving both sides leaves a quarter of the pixels; the filter flag smooths the
            // downscale.
            matrix.setScale(0.5f, 0.5f);
            bitmapTemp = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), newbmp.getHeight(), matrix, true);

        }
        return bitmapTemp;
    }


    /**
     * ShareSDK reports share outcomes to these three callbacks; their bodies are empty, so nothing
     * is shown to the user.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }


}
