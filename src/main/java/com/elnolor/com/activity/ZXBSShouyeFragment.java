/*
 * Builds a tab page from four values fixed at construction: a layout, a title and two parallel
 * arrays pairing entry view ids with the activity each opens. The no-argument constructor gives
 * the home page, with nine entries, and subclasses pass their own values through the
 * package-private constructor. onCreateView inflates the layout, sets the title, hides the back
 * control and wires each entry to start its activity.
 */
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
 * Home tab (首页): one entry per screen that nothing else opens. Shoppingfragment is the same
 * kind of tab with its own entries.
 */
public class ZXBSShouyeFragment extends Fragment {

    private final int layout;
    private final String title;
    private final int[] entries;
    private final Class<?>[] targets;

    public ZXBSShouyeFragment() {
        this(R.layout.fragment_shouye, "首页",
                new int[] {R.id.sy_shoukuan, R.id.sy_yaoqing, R.id.sy_kehu, R.id.sy_today, R.id.sy_zuori,
                        R.id.sy_zhanghu, R.id.sy_jihuo, R.id.sy_shixiao, R.id.sy_xitong},
                new Class<?>[] {ShuakaActivity.class, ShareYaoqingActivity_.class, WodeKehuActivity.class,
                        TodayfenrunActivity.class, ZuorifenrunActivity.class, ZhanghuchongzhiActivity.class,
                        ActivityJihuo.class, InvalidPlanActivity.class, XitongActivity.class});
    }

    /** A tab of the given layout and title whose entry views open the screens beside them. */
    ZXBSShouyeFragment(int layout, String title, int[] entries, Class<?>[] targets) {
        this.layout = layout;
        this.title = title;
        this.entries = entries;
        // Entries and targets are matched by index, so targets must be at least as long as
        // entries; a shorter array throws ArrayIndexOutOfBoundsException in onCreateView.
        this.targets = targets;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        ((TextView) view.findViewById(R.id.tv_title_des)).setText(title);
        // INVISIBLE hides the back control but, unlike GONE, still reserves its space in the title
        // bar.
        view.findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
        for (int i = 0; i < entries.length; i++) {
            // Copied into a final local so that each anonymous listener captures its own entry's
            // class.
            final Class<?> target = targets[i];
            view.findViewById(entries[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), target));
                }
            });
        }
        return view;
    }
}
