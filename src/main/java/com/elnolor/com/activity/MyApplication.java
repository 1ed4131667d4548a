package com.elnolor.com.activity;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: texts for server reply codes (field 39) and the bank codes by bank name.
 */
public class MyApplication extends Application {

    /** Bank code by bank name. */
    public static Map<String, String> bankNameList = new HashMap<String, String>();

    private static final Map<String, String> errorHints = new HashMap<String, String>();

    static {
        bankNameList.put("工商银行", "ICBC");
        bankNameList.put("农业银行", "ABC");
        bankNameList.put("中国银行", "BOC");
        bankNameList.put("建设银行", "CCB");
        bankNameList.put("交通银行", "COMM");
        bankNameList.put("招商银行", "CMB");
        bankNameList.put("民生银行", "CMBC");
        bankNameList.put("浦发银行", "SPDB");
        bankNameList.put("华夏银行", "HXB");
        bankNameList.put("平安银行", "SPABANK");
        bankNameList.put("邮政储蓄银行", "PSBC");

        errorHints.put("00", "交易成功");
        errorHints.put("A0", "校验错误，请重新登录后再试");
        errorHints.put("12", "无效交易");
        errorHints.put("96", "系统异常，请稍后再试");
        errorHints.put("55", "手机号或密码错误");
    }

    /** The text for a reply code, null when there is none. */
    public static String getErrorHint(String code) {
        return errorHints.get(code);
    }
}
