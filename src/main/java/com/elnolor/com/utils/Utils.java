/*
 * Maps bank names to icon drawables and tests whether text is a Chinese name.
 */
package com.elnolor.com.utils;

import android.content.Context;
import android.widget.ImageView;

import com.norvanix.com.R;

/**
 * Bank icons and name checks.
 */
public class Utils {

    /** Shows the bank's icon (UnionPay's for a bank not listed). */
    public static void initBankCode(String bankName, ImageView imageView, Context context) {
        int icon;
        // Names must match exactly, so a longer form of a listed name, or null, falls through to
        // the UnionPay icon.
        if ("华夏银行".equals(bankName)) {
            icon = R.drawable.huaxia_icon;
        } else if ("建设银行".equals(bankName)) {
            icon = R.drawable.jianshe_icon;
        } else if ("交通银行".equals(bankName)) {
            icon = R.drawable.jiaotong_icon;
        } else if ("民生银行".equals(bankName)) {
            icon = R.drawable.minsheng_icon;
        } else if ("农业银行".equals(bankName)) {
            icon = R.drawable.nongye_icon;
        } else if ("平安银行".equals(bankName)) {
            icon = R.drawable.pingan_icon;
        } else if ("浦发银行".equals(bankName)) {
            icon = R.drawable.pufa_icon;
        } else if ("招商银行".equals(bankName)) {
            icon = R.drawable.zhaozhang_icon;
        } else if ("中国银行".equals(bankName)) {
            icon = R.drawable.zhongguo_icon;
        } else if ("邮政储蓄银行".equals(bankName)) {
            icon = R.drawable.chuxu_icon;
        } else if ("工商银行".equals(bankName)) {
            icon = R.drawable.gongshang_icon;
        } else {
            icon = R.drawable.yinlian_icon;
        }
        imageView.setImageResource(icon);
    }

    /** True when the text is not a Chinese name (two or more Chinese characters). */
    public static boolean checkNameChinese(String name) {
        // Returns true when the name fails the check: null, a single character, or any character
        // outside the range, such as a space or a middle dot. Two or more characters in the range
        // return false.
        return name == null || !name.matches("[\\u4e00-\\u9fa5]{2,}");
    }
}
