/*
 * Prefills the holder's name and ID number from stored account data and, for a given card, its
 * stored fields. Each photo slot starts the system content picker with request code slot + 1; the
 * picked Uri goes into photos, and the new button text fires photoChanged, which hides
 * ll_phototips once all five are set. Getting a code checks the card fields and disables the
 * button; a "00" reply keeps field 31 as orderNo and starts the 60 s background countdown.
 * Submitting needs both checks and finishes with RESULT_OK on "00".
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The credit-card form: adds a card (no extra) or completes the card given as "bindCard". The
 * holder's name and ID number come from the account; the card fields, an SMS code (490007) and the
 * five photos are entered here; the submit (490008) stores the card on the server.
 */
@EActivity(R.layout.activity_creditrepay)
public class ImproveActivity extends BaseActivity {

    /**
     * Indexes 0 to 4 are the slots used by pickPhoto, photos, and the image and button arrays in
     * onActivityResult; the names also label the buttons once a photo is picked.
     */
    private static final String[] PHOTO_NAMES = {"身份证正面", "身份证反面", "信用卡正面", "信用卡反面", "手持身份证"};

    @ViewById
    ImageView iv_idcard_a;
    @ViewById
    ImageView iv_idcard_b;
    @ViewById
    ImageView iv_iccard_a;
    @ViewById
    ImageView iv_iccard_b;
    @ViewById
    ImageView iv_handle_idcard;
    @ViewById
    ImageView iv_item_right;
    @ViewById
    EditText et_name;
    @ViewById
    EditText et_card_number;
    @ViewById
    EditText et_bank_name;
    @ViewById
    EditText et_bank_number;
    @ViewById
    EditText et_payment;
    @ViewById
    EditText et_statement;
    @ViewById
    EditText edutv;
    @ViewById
    EditText et_billDay;
    @ViewById
    EditText et_payDay;
    @ViewById
    EditText et_phone_number;
    @ViewById
    EditText et_money;
    @ViewById
    EditText check_code;
    @ViewById
    Button bt_idcard_a;
    @ViewById
    Button bt_idcard_b;
    @ViewById
    Button bt_iccard_a;
    @ViewById
    Button bt_iccard_b;
    @ViewById
    Button bt_handle_idcard;
    @ViewById
    Button bt_get_check_code;
    @ViewById
    Button bt_submit;
    @ViewById
    TextView text_check_state;
    @ViewById
    TextView text_check_info;
    @ViewById
    TextView text_tixian_money;
    @ViewById
    View ll_back;
    @ViewById
    View ll_bank_name;
    @ViewById
    View ll_check_code;
    @ViewById
    View ll_check_state;
    @ViewById
    View ll_check_info;
    @ViewById
    View ll_tixian_money;
    @ViewById
    View ll_money;
    @ViewById
    View ll_phototips;
    @ViewById
    View ll_idCard;
    @ViewById
    View ll_icCard;
    @ViewById
    View ll_submit;

    /**
     * Null when no card is passed, which selects the add title and id "0" in both requests.
     */
    @Extra
    BindCard bindCard;

    /** The picked photos, in the order of PHOTO_NAMES. */
    private final Uri[] photos = new Uri[PHOTO_NAMES.length];
    /** The SMS-code order of 490007; a submit needs it. */
    private String orderNo;

    @AfterViews
    void initData() {
        ((TextView) findViewById(R.id.tv_title_des)).setText(bindCard == null ? "添加信用卡" : "完善信用卡信息");
        et_name.setText(StorageCustomerInfo02Util.getInfo("bankAccountName", this));
        et_card_number.setText(StorageCustomerInfo02Util.getInfo("idCardNumber", this));
        if (bindCard != null) {
            et_bank_name.setText(bindCard.getBankName());
            // Filling et_bank_number fires its TextChange, which only clears an orderNo that is
            // still null at this point.
            et_bank_number.setText(bindCard.getBankAccount());
            et_payment.setText(bindCard.getExpdate());
            et_statement.setText(bindCard.getCvn());
            edutv.setText(bindCard.getLimitMoney());
            et_billDay.setText(bindCard.getBillDay());
            et_payDay.setText(bindCard.getRepaymentDay());
            et_phone_number.setText(bindCard.getBankPhone());
            text_check_state.setText(bindCard.getIncreaseLimitStatus());
            // The status row shows only when the card has a nonempty status.
            ll_check_state.setVisibility(TextUtils.isEmpty(bindCard.getIncreaseLimitStatus()) ? View.GONE : View.VISIBLE);
        }
    }

    @Click({R.id.iv_idcard_a, R.id.iv_idcard_b, R.id.iv_iccard_a, R.id.iv_iccard_b, R.id.iv_handle_idcard,
            R.id.bt_iccard_a, R.id.bt_iccard_b, R.id.bt_idcard_a, R.id.bt_idcard_b, R.id.bt_handle_idcard,
            R.id.ll_back, R.id.ll_bank_name, R.id.ll_submit, R.id.iv_item_right, R.id.et_bank_name,
            R.id.et_phone_number, R.id.bt_get_check_code, R.id.check_code})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_idcard_a:
            case R.id.bt_idcard_a:
                pickPhoto(0);
                break;
            case R.id.iv_idcard_b:
            case R.id.bt_idcard_b:
                pickPhoto(1);
                break;
            case R.id.iv_iccard_a:
            case R.id.bt_iccard_a:
                pickPhoto(2);
                break;
            case R.id.iv_iccard_b:
            case R.id.bt_iccard_b:
                pickPhoto(3);
                break;
            case R.id.iv_handle_idcard:
            case R.id.bt_handle_idcard:
                pickPhoto(4);
                break;
            case R.id.ll_bank_name:
            case R.id.iv_item_right:
            case R.id.et_bank_name:
                chooseBank();
                break;
            case R.id.bt_get_check_code:
                // A code needs only the card, holder and phone to pass; a submit also needs the
                // rest of the form, and checkCard runs first so its message comes first.
                if (checkCard()) {
                    requestCode();
                }
                break;
            case R.id.ll_submit:
                if (checkCard() && checkForm()) {
                    submit();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                // et_phone_number, check_code: typed in place
                break;
        }
    }

    private void pickPhoto(int index) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Slot 2 asks with request code 3, and onActivityResult subtracts 1 to find the slot
        // again.
        startActivityForResult(intent, index + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - 1;
        // Cancelled picks, empty data and request codes outside 1 to 5 are ignored, so that slot's
        // earlier photo stays.
        if (resultCode != RESULT_OK || data == null || data.getData() == null
                || index < 0 || index >= photos.length) {
            return;
        }
        // Stored before the button text changes, because that change runs photoChanged, which
        // reads photos.
        photos[index] = data.getData();
        ImageView[] images = {iv_idcard_a, iv_idcard_b, iv_iccard_a, iv_iccard_b, iv_handle_idcard};
        Button[] buttons = {bt_idcard_a, bt_idcard_b, bt_iccard_a, bt_iccard_b, bt_handle_idcard};
        images[index].setImageURI(photos[index]);
        // For slot 0 the button reads "身份证正面（已选）".
        buttons[index].setText(PHOTO_NAMES[index] + "（已选）");
    }

    private void chooseBank() {
        // The bank names are the keys of MyApplication.bankNameList; sorting gives the dialog a
        // fixed order and lets which index that same list.
        final List<String> banks = new ArrayList<String>(MyApplication.bankNameList.keySet());
        Collections.sort(banks);
        new AlertDialog.Builder(this).setTitle("选择银行")
                .setItems(banks.toArray(new String[banks.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        et_bank_name.setText(banks.get(which));
                    }
                }).show();
    }

    /** The holder, card number and phone, as the SMS code needs them. */
    private boolean checkCard() {
        String name = et_name.getText().toString();
        String bankNumber = et_bank_number.getText().toString();
        String phone = et_phone_number.getText().toString();
        // Checks run in order and stop at the first failure, whose message alone is shown; a true
        // result from Utils.checkNameChinese rejects the name, and more than 8 characters also
        // fails.
        if (Utils.checkNameChinese(name)) {
            toast("请输入中文姓名");
        } else if (name.length() > 8) {
            toast("姓名长度不能超过8位");
        } else if (TextUtils.isEmpty(et_card_number.getText())) {
            toast("身份证号不能为空");
        } else if (bankNumber.length() < 6 || bankNumber.length() > 20) {
            // Reached when the card number is shorter than 6 or longer than 20 characters; only
            // its length is tested.
            toast("请输入正确的银行卡号");
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            // Needs exactly 11 characters beginning with "1"; a 10-character entry, or one
            // starting with "0", fails.
            toast("请输入正确的手机号");
        } else {
            return true;
        }
        return false;
    }

    /** The rest of the form before a submit. */
    private boolean checkForm() {
        if (TextUtils.isEmpty(et_bank_name.getText())) {
            toast("请选择银行");
        } else if (TextUtils.isEmpty(et_payment.getText())) {
            toast("有效期不能为空");
        } else if (TextUtils.isEmpty(et_statement.getText())) {
            toast("CVV不能为空");
        } else if (TextUtils.isEmpty(edutv.getText())) {
            toast("额度不能为空");
        } else if (TextUtils.isEmpty(et_billDay.getText())) {
            toast("账单日不能为空");
        } else if (TextUtils.isEmpty(et_payDay.getText())) {
            toast("还款日不能为空");
        } else if (ll_phototips.getVisibility() == View.VISIBLE) {
            // ll_phototips stands in for the photo check, since photoChanged shows it while any
            // slot is empty.
            toast("请选择全部照片");
        } else if (TextUtils.isEmpty(check_code.getText())) {
            toast("验证码不能为空");
        } else if (orderNo == null) {
            // orderNo is null until a code is granted, and again after any edit of the card
            // number, so the code must be asked for the number being submitted.
            toast("请先获取验证码");
        } else {
            return true;
        }
        return false;
    }

    private void requestCode() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "490007");
        // Field 37 is "0" for a new card or the given card's id otherwise; submit sends the same
        // value.
        map.put(37, bindCard == null ? "0" : bindCard.getId());
        map.put(41, et_bank_number.getText().toString());
        map.put(42, et_card_number.getText().toString());
        map.put(43, et_name.getText().toString());
        map.put(46, et_phone_number.getText().toString());
        map.put(50, StorageCustomerInfo02Util.getInfo("merchantId", this));
        map.put(59, Constant.VERSION);
        // Put last, because getMacData gets the map as filled so far.
        map.put(64, Constant.getMacData(map));
        // Disabled before sending so a second tap cannot ask again; a failed reply enables it, and
        // a granted one leaves that to time().
        bt_get_check_code.setEnabled(false);
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                JSONObject reply = reply(content);
                // reply is null for an empty or unparsable answer, which shows the server error;
                // any other failure shows the raw field 39.
                if (reply != null && "00".equals(reply.optString("39"))) {
                    orderNo = reply.optString("31");
                    toast("验证码已发送，60秒内有效，请注意查收");
                    time();
                } else {
                    bt_get_check_code.setEnabled(true);
                    toast(reply == null ? getString(R.string.server_error) : reply.optString("39"));
                }
            }
        }).execute(Constant.getUrl(map));
    }

    private void submit() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "490008");
        map.put(5, edutv.getText().toString());
        map.put(6, et_billDay.getText().toString());
        map.put(7, et_payDay.getText().toString());
        // orderNo is non-null here because checkForm refuses a submit without it.
        map.put(31, orderNo);
        map.put(37, bindCard == null ? "0" : bindCard.getId());
        map.put(40, et_name.getText().toString());
        // Trimmed so spaces typed around the code are not sent.
        map.put(41, check_code.getText().toString().trim());
        map.put(42, et_card_number.getText().toString());
        map.put(43, StorageCustomerInfo02Util.getInfo("merchantId", this));
        map.put(44, et_bank_name.getText().toString());
        map.put(45, et_bank_number.getText().toString());
        map.put(46, et_phone_number.getText().toString());
        // Slashes are dropped from the expiry, so "MM/YY" is sent as "MMYY".
        map.put(47, et_payment.getText().toString().replace("/", ""));
        map.put(48, et_statement.getText().toString());
        map.put(50, StorageCustomerInfo02Util.getInfo("merchantId", this));
        map.put(59, Constant.VERSION);
        map.put(64, Constant.getMacData(map));
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
                loadingDialog.show();
            }

            @Override
            public void isLoadedContent(String content) {
                loadingDialog.dismiss();
                JSONObject reply = reply(content);
                if (reply != null && "00".equals(reply.optString("39"))) {
                    toast("提交成功");
                    // RESULT_OK tells the opener that a card was stored before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast(reply == null ? getString(R.string.server_error) : reply.optString("39"));
                }
            }
        }).execute(Constant.getUrl(map));
    }

    /**
     * Turns the answer into a JSONObject, or null when it is empty or not valid JSON; both request
     * callbacks treat null as a server error.
     */
    private static JSONObject reply(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * These five listeners are how a pick reaches photoChanged, since onActivityResult changes the
     * button text.
     */
    @TextChange(R.id.bt_idcard_a)
    void bt_idcard_a() {
        photoChanged();
    }

    @TextChange(R.id.bt_idcard_b)
    void bt_idcard_b() {
        photoChanged();
    }

    @TextChange(R.id.bt_iccard_a)
    void bt_iccard_a() {
        photoChanged();
    }

    @TextChange(R.id.bt_iccard_b)
    void bt_iccard_b() {
        photoChanged();
    }

    @TextChange(R.id.bt_handle_idcard)
    void bt_handle_idcard() {
        photoChanged();
    }

    /** The photo tips stay until every photo is picked. */
    private void photoChanged() {
        // With four photos picked and one missing the tips stay visible; only the fifth pick hides
        // them.
        for (Uri photo : photos) {
            if (photo == null) {
                ll_phototips.setVisibility(View.VISIBLE);
                return;
            }
        }
        ll_phototips.setVisibility(View.GONE);
    }

    /** A code asked for another card number does not hold for this one. */
    @TextChange(R.id.et_bank_number)
    void et_bank_number() {
        // The prefill in initData also lands here, with no effect, since no code has been asked
        // for yet.
        orderNo = null;
    }

    @UiThread
    void toast(String s) {
        ViewUtils.makeToast(this, s, 1500);
    }

    /** Counts the 60 s until another SMS code may be asked for. */
    @Background
    void time() {
        // Runs on a background thread, so sleeping does not block the screen; the loop stops early
        // once the screen is finishing.
        for (int second = 60; second > 0 && !isFinishing(); second--) {
            // The first tick shows "60秒后可重新发送" and the last "1秒后可重新发送", one second apart.
            final String text = second + "秒后可重新发送";
            // View changes go to the main thread; text is a final copy, so each post shows its own
            // second.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bt_get_check_code.setText(text);
                }
            });
            SystemClock.sleep(1000);
        }
        // Runs after a full count or an early stop, restoring the label and enabling the button
        // for the next code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bt_get_check_code.setText("获取验证码");
                bt_get_check_code.setEnabled(true);
            }
        });
    }
}
