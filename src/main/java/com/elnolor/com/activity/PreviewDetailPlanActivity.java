package com.elnolor.com.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.model.CardPlanList;
import com.norvanix.com.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The entries of a plan being previewed (extra "f57", a list of CardPlanList), one row each; hands
 * the list back to PreViewPlanActivity as "cardPlanLists" with RESULT_OK.
 */
@EActivity(R.layout.activity_title_list)
public class PreviewDetailPlanActivity extends BaseActivity {

    @ViewById
    TextView tv_title_des;
    @ViewById
    ListView list_lv;

    private List<CardPlanList> cardPlanLists = new ArrayList<CardPlanList>();

    @SuppressWarnings("unchecked")
    @AfterViews
    void initData() {
        tv_title_des.setText("计划明细");
        Serializable f57 = getIntent().getSerializableExtra("f57");
        if (f57 != null) {
            cardPlanLists = (List<CardPlanList>) f57;
        }
        list_lv.setAdapter(new EntryAdapter());
        setResult(RESULT_OK, new Intent().putExtra("cardPlanLists", (Serializable) cardPlanLists));
    }

    @Click(R.id.ll_back)
    void back() {
        finish();
    }

    private class EntryAdapter extends BaseAdapter {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public int getCount() {
            return cardPlanLists.size();
        }

        @Override
        public Object getItem(int position) {
            return cardPlanLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.yulan_plan_item, parent, false);
            }
            CardPlanList entry = cardPlanLists.get(position);
            boolean sale = entry.getType().equals("sale");
            TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            tv_type.setText(sale ? "消费" : "还款");
            tv_type.setTextColor(getResources().getColor(sale ? R.color.huankuan_type2 : R.color.huankuan_type1));
            ((TextView) convertView.findViewById(R.id.date_tv)).setText(format.format(new Date(entry.getPlanTime())));
            ((TextView) convertView.findViewById(R.id.money_tv)).setText((sale ? "消费金额：" : "还款金额：") + entry.getFromMoney());
            ((TextView) convertView.findViewById(R.id.card_tv)).setText((sale ? "消费卡号：" : "还款卡号：") + entry.getFromCard());
            return convertView;
        }
    }
}
