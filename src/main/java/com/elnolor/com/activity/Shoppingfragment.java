package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvanix.com.R;

/**
 * Shopping tab (商城): loans, POS loan and phone top-up.
 */
public class Shoppingfragment extends Fragment {

    private static final int[] ENTRIES = {R.id.sc_daikuan, R.id.sc_posdai, R.id.sc_phone};
    private static final Class<?>[] TARGETS = {DaikuanActivity.class, POSDaiActivity_.class, PhoneActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping, container, false);
        ((TextView) view.findViewById(R.id.tv_title_des)).setText("商城");
        view.findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
        for (int i = 0; i < ENTRIES.length; i++) {
            final Class<?> target = TARGETS[i];
            view.findViewById(ENTRIES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), target));
                }
            });
        }
        return view;
    }
}
