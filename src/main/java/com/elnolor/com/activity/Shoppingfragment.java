package com.elnolor.com.activity;

import com.norvanix.com.R;

/**
 * Shopping tab (商城): loans, POS loan and phone top-up.
 */
public class Shoppingfragment extends ZXBSShouyeFragment {

    public Shoppingfragment() {
        super(R.layout.fragment_shopping, "商城", new int[] {R.id.sc_daikuan, R.id.sc_posdai, R.id.sc_phone},
                new Class<?>[] {DaikuanActivity.class, POSDaiActivity_.class, PhoneActivity.class});
    }
}
