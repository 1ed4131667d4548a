/*
 * Loads the customer's bound cards on open and on each pull-down, keeps only those whose status is
 * "审核通过", and lists them in a pull-to-refresh list. Tapping a card starts the channel screen for a
 * result, passing that card and the "money" and "luodi" extras unchanged. When that screen returns
 * RESULT_OK, this one sets RESULT_OK too and finishes, so the result reaches whoever opened the
 * list.
 */
package com.elnolor.com.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvanix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick pay, first step: the bound cards (190932, those "审核通过", as the card wallet lists them);
 * a tap opens the channels of that card (ActivityWuka_) for the amount "money" (fen); a placed order
 * closes this list too.
 */
@EActivity(R.layout.fragment_huankuan)
public class BindCardListActivity extends BaseActivity {

    @Extra
    String money;
    @Extra
    boolean luodi;

    @ViewById
    TextView tv_title_des;
    @ViewById
    TextView tv_right;
    @ViewById
    Button plan_btn;
    @ViewById
    FrameLayout fl_nodata;
    @ViewById
    PullToRefreshListView pull_to_refresh_listview;

    /**
     * Backs the adapter and is filled only by requestCards, so the rows and the tap index read the
     * same data.
     */
    private final List<BindCard> cards = new ArrayList<BindCard>();
    private CardAdapter adapter;

    @AfterViews
    void initData() {
        tv_title_des.setText("选择信用卡");
        // INVISIBLE rather than GONE keeps the right-hand view's space in the title bar while
        // hiding it.
        tv_right.setVisibility(View.INVISIBLE);
        plan_btn.setVisibility(View.GONE);
        adapter = new CardAdapter(this, cards);
        pull_to_refresh_listview.setAdapter(adapter);
        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads the whole list, and requestCards ends the refresh indicator when
                // the reply arrives.
                requestCards();
            }
        });
        pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's header row comes first
                Intent intent = new Intent(context, ActivityWuka_.class);
                // Position 1 is the first card. BindCard is put as an extra, so it travels as a
                // Serializable or Parcelable copy, not the same object.
                intent.putExtra("bindCard", cards.get(position - 1));
                intent.putExtra("money", money);
                intent.putExtra("luodi", luodi);
                // Request code 1 is the one onActivityResult answers.
                startActivityForResult(intent, 1);
            }
        });
        requestCards();
    }

    @Click(R.id.ll_back)
    void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 1 closes the list; a cancel or back from the channel screen
        // leaves it open for another card.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks for the bound cards of the stored customer number; isLoadingContent shows nothing, so
     * no loading dialog appears.
     */
    private void requestCards() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "0700");
        map.put(3, "190932");
        map.put(42, StorageCustomerInfoUtil.getInfo("customerNum", this));
        map.put(59, Constant.VERSION);
        map.put(64, Constant.getMacData(map));
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                // Stopped first so the indicator ends whether the reply is good, empty or bad.
                pull_to_refresh_listview.onRefreshComplete();
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(content);
                    String result = obj.getString("39");
                    if (!"00".equals(result)) {
                        // The toast shows the raw field 39 code.
                        ViewUtils.makeToast(context, result, 1000);
                        return;
                    }
                    // Cleared only after a "00" reply, so a failed refresh keeps the cards already
                    // shown.
                    cards.clear();
                    // optString gives an empty string when field 57 is absent, which leaves the
                    // list empty and shows fl_nodata.
                    String list = obj.optString("57");
                    if (!TextUtils.isEmpty(list)) {
                        for (BindCard card : com.alibaba.fastjson.JSONArray.parseArray(list, BindCard.class)) {
                            // Every other status is left out: with two cards, one "审核通过" and one
                            // not, one row is listed.
                            if ("审核通过".equals(card.getIncreaseLimitStatus())) {
                                cards.add(card);
                            }
                        }
                    }
                    // fl_nodata shows exactly when no card passed the filter.
                    fl_nodata.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                }
            }
        }).execute(Constant.getUrl(map));
    }

    /**
     * Static, so it keeps its own Context for Utils.initBankCode instead of reaching into the
     * activity.
     */
    private static class CardAdapter extends CommonAdapter<BindCard> {

        private final Context context;

        CardAdapter(Context context, List<BindCard> cards) {
            super(context, cards, R.layout.bind_item);
            this.context = context;
        }

        @Override
        public void convert(CommonViewHolder holder, BindCard card) {
            // Row views may be reused, so each call sets every view, including the blank type and
            // status and the action label "选择".
            holder.setText(R.id.tv_bank_name, card.getBankName())
                    .setText(R.id.tv_bank_type, "")
                    .setText(R.id.tv_bank_card_number, CommonUtils.translateShortNumber(card.getBankAccount(), 6, 4))
                    .setText(R.id.jine, card.getLimitMoney())
                    .setText(R.id.startDay, card.getBillDay())
                    .setText(R.id.endDay, card.getRepaymentDay())
                    .setText(R.id.tv_status, "")
                    .setText(R.id.tv_shuaka, "选择");
            holder.getView(R.id.bind_item).setBackgroundResource(R.color.title_bg);
            // INVISIBLE keeps tv_huankuan's space in the row while hiding it.
            holder.getView(R.id.tv_huankuan).setVisibility(View.INVISIBLE);
            Utils.initBankCode(card.getBankName(), (ImageView) holder.getView(R.id.head_iv), context);
        }
    }
}
