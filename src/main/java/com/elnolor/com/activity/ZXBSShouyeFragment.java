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
 * Home tab (首页): one entry per screen that nothing else opens.
 */
public class ZXBSShouyeFragment extends Fragment {

    private static final int[] ENTRIES = {R.id.sy_shoukuan, R.id.sy_yaoqing, R.id.sy_kehu, R.id.sy_today,
            R.id.sy_zuori, R.id.sy_zhanghu, R.id.sy_jihuo, R.id.sy_shixiao, R.id.sy_xitong};
    private static final Class<?>[] TARGETS = {ShuakaActivity.class, ShareYaoqingActivity_.class,
            WodeKehuActivity.class, TodayfenrunActivity.class, ZuorifenrunActivity.class,
            ZhanghuchongzhiActivity.class, ActivityJihuo.class, InvalidPlanActivity.class, XitongActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye, container, false);
        ((TextView) view.findViewById(R.id.tv_title_des)).setText("首页");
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
