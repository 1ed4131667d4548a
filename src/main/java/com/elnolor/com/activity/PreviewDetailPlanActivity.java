/*
 * Lists the entries passed in the extra "f57" with the shared EntryAdapter, without a state
 * column, and sets that same list as the result as soon as the screen is built. Because the result
 * is set up front, the caller receives RESULT_OK with "cardPlanLists" whichever way the screen is
 * left.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.model.CardPlanList;
import com.norvanix.com.R;

import java.io.Serializable;
import java.util.ArrayList;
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
        // With no "f57" extra the list stays empty and an empty list goes back.
        Serializable f57 = getIntent().getSerializableExtra("f57");
        if (f57 != null) {
            cardPlanLists = (List<CardPlanList>) f57;
        }
        list_lv.setAdapter(new PlanDetailActivity.EntryAdapter(this, cardPlanLists, false));
        setResult(RESULT_OK, new Intent().putExtra("cardPlanLists", (Serializable) cardPlanLists));
    }

    @Click(R.id.ll_back)
    void back() {
        finish();
    }
}
