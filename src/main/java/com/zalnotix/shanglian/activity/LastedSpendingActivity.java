/*
 * Shows the member's recent spending merchants as a paged list. onCreate builds the title bar and
 * asks for page 1; getLastedTrade posts a request for one 20-row page, and its callback merges the
 * rows into details. LastedSpendingAdapter renders those rows plus one trailing load-more row. The
 * callback, the adapter and the click listener share details, isMore and startPage: the first page
 * replaces details, later pages are appended, and the footer asks for startPage + 1. Tapping a
 * merchant row opens ShopDetailsActivity for that row's merchant.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.LastedTradeModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 最近消费商家
 * 
 */
public class LastedSpendingActivity extends Activity {

    /**
     * Holds the activity itself so the callback and inner classes can use it for toasts, inflation
     * and starting activities.
     */
    private Context context;
    private TextView textViewTitle;
    private ImageView titleRight;
    private TextView textViewBack;
    private ListView lvLastedSpending;
    private LastedSpendingAdapter lastedSpendingAdapter;
    /**
     * Rows received so far across all pages. It stays null until the first successful page, and
     * both the adapter and the item click listener read it.
     */
    private ArrayList<LastedTradeModel.LastedTradeDetails> details;
    /**
     * True when the latest page came back full (20 rows), so another page may exist; it decides
     * whether the footer row is visible.
     */
    private boolean isMore;
    /**
     * Number of the last page merged into details; the footer asks for the page after it.
     */
    private int startPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lasted_spending);
        context = this;
        BaseApplication.getInstance().addActivity(this);

        setTitiles();
        lvLastedSpending = (ListView) findViewById(R.id.lv_lasted_spending);

        // Loads the first page. The adapter is created only once a non-empty page arrives, so the
        // list stays empty until then.
        getLastedTrade(1);
        lvLastedSpending.setOnItemClickListener(new itemClick());
    }

    /**
     * 设置标题
     */
    private void setTitiles() {
        textViewTitle = (TextView) findViewById(R.id.all_title_text);
        textViewTitle.setText("最近消费商家");

        titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
        titleRight.setVisibility(View.GONE);

        textViewBack = (TextView) findViewById(R.id.all_title_back_text);
        textViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the request for one page of 20 recent trades, keyed by the member's session key, and
     * posts it with a callback that parses the reply as LastedTradeModel. The parameter shadows
     * the field, and the field takes its value only after the page has been merged.
     */
    private void getLastedTrade(int startPage) {

        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("charset", "utf-8");
        requestMap.put("serviceType", "BQM006");
        requestMap.put("version", "V1.2.0");
        // The session key is read from BaseApplication.userModel, so a user model must already be
        // set when this runs.
        requestMap.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
        requestMap.put("startPage", startPage + "");
        requestMap.put("pageCount", "20");
        RequestVo requestVo = new RequestVo();
        requestVo.requestDataMap = requestMap;
        requestVo.useFullUrl = true;
        requestVo.fullUrl = "https://app.service.example:1443/command";
        CommonParser<LastedTradeModel> parser = new CommonParser<LastedTradeModel>(LastedTradeModel.class);
        requestVo.jsonParser = parser;
        RequestSender sender = new RequestSender(context);
        ReqDataCallback<LastedTradeModel> callback = new ReqDataCallback<LastedTradeModel>() {

            @Override
            public void processData(LastedTradeModel model, boolean paramBoolean) {
                // A null model means there is no usable reply; the toast is shown and the list and
                // paging state stay unchanged.
                if (model == null) {
                    UIUtil.toast(context, "查询失败");
                } else {
                    String failureDetail = model.getFailureDetail();
                    // A non-empty failureDetail is shown as a toast and the page is dropped, so
                    // startPage keeps the last good page and the next click retries the same page
                    // number.
                    if (!TextUtils.isEmpty(failureDetail)) {
                        UIUtil.toast(context, failureDetail);
                    } else {

                        // the first page replaces the list, later pages are appended
                        if (startPage == 1) {
                            details = model.details;
                        } else {
                            details.addAll(model.details);
                        }
                        LastedSpendingActivity.this.startPage = startPage;

                        // A page shorter than pageCount is taken as the last one. Example: page 1
                        // with 20 rows sets isMore to true and shows the footer; page 2 with 7
                        // rows gives 27 rows, startPage 2 and isMore false, so the footer is
                        // hidden on the next redraw.
                        if (model.details.size() < 20) {
                            isMore = false;
                        } else {
                            isMore = true;
                        }

                        // The adapter is created on the first non-empty result and only notified
                        // after that, so later pages reuse it and the list keeps its scroll
                        // position.
                        if (details != null && details.size() > 0) {
                            if (lastedSpendingAdapter != null) {
                                lastedSpendingAdapter.notifyDataSetChanged();
                            } else {
                                lastedSpendingAdapter = new LastedSpendingAdapter();
                                lvLastedSpending.setAdapter(lastedSpendingAdapter);
                            }
                        } else {
                            Toast.makeText(context, "暂无消费记录", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        sender.getUrlByHttpsPost(requestVo, callback);
    }

    /**
     * Adapter over details with one extra position at the end for the load-more footer.
     */
    class LastedSpendingAdapter extends BaseAdapter {
        private View ll_loadMore;
        private LinearLayout linear_gengduo;
        private TextView soso_gengduo;

        @Override
        public int getCount() {
            // Example: with 27 rows, positions 0 to 26 are merchants and position 27 is the
            // footer.
            return details.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up by position in details directly, so the item and the id are not
            // used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (position == details.size()) {
                // The footer view is inflated once per adapter and then kept, so its click
                // listener is set only once.
                if (ll_loadMore == null) {
                    ll_loadMore = View.inflate(context, R.layout.item_ll_load_more, null);
                    linear_gengduo = (LinearLayout) ll_loadMore.findViewById(R.id.linear_gengduo);
                    linear_gengduo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each click asks for the page after the last one received; the field
                            // advances only when that page arrives.
                            getLastedTrade(startPage + 1);

                        }
                    });
                    soso_gengduo = (TextView) ll_loadMore.findViewById(R.id.soso_gengduo);
                }

                if (!isMore) {
                    ll_loadMore.setVisibility(View.GONE);
                } else {
                    ll_loadMore.setVisibility(View.VISIBLE);
                }
                convertView = ll_loadMore;

            } else {

                Holder holder;
                // A recycled footer view has no Holder tag, so a fresh merchant row is inflated in
                // that case too.
                if (convertView == null || convertView == ll_loadMore) {
                    convertView = View.inflate(LastedSpendingActivity.this, R.layout.item_lv_lasted_spending, null);
                    holder = new Holder();
                    holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                    holder.tv_time_day = (TextView) convertView.findViewById(R.id.tv_time_day);
                    holder.tv_time_hour = (TextView) convertView.findViewById(R.id.tv_time_hour);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                LastedTradeModel.LastedTradeDetails lastedTradeDetail = details.get(position);
                holder.tv_name.setText(lastedTradeDetail.merchantAbb);
                holder.tv_address.setText(lastedTradeDetail.consumeSite);
                timeParse(lastedTradeDetail.consumeTime, holder.tv_time_day, holder.tv_time_hour);


                BaseApplication.finalBitmap.display(holder.iv_icon, lastedTradeDetail.logoUrl);
                Bitmap mBitmapLoading =BitmapFactory.decodeResource(context.getResources(),R.drawable.default_load_small); 
                
                // An empty logoUrl shows the bundled default_load_small bitmap. Otherwise the logo
                // is loaded with that bitmap as both the loading image and the error image.
                if(!TextUtils.isEmpty(lastedTradeDetail.logoUrl)){
                    FinalBitmap fb = FinalBitmap.create(context);
                    fb.display(holder.iv_icon, lastedTradeDetail.logoUrl,mBitmapLoading,mBitmapLoading);
                }else {
                    holder.iv_icon.setImageBitmap(mBitmapLoading);
                }
            }
            return convertView;
        }

    }

    /**
     * 解析时间
     * 
     * @param consumeTime
     * @param tv_time_day
     * @param tv_time_hour
     */
    private void timeParse(String consumeTime, TextView tv_time_day, TextView tv_time_hour) {
        // Expects at least one space. The text before the first space goes to the day view, and
        // the text between the first and any second space goes to the hour view.
        String[] split = consumeTime.split(" ");
        tv_time_day.setText(split[0]);
        tv_time_hour.setText(split[1]);
    }

    /**
     * Keeps a row's child views in its tag, so a recycled row skips the findViewById lookups.
     */
    class Holder {
        ImageView iv_icon;
        TextView tv_name, tv_address, tv_time_day, tv_time_hour;
    }

    private class itemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Intent intent = new Intent(context, ShopDetailsActivity.class);
            // The list has no header, so pos indexes details directly; the load-more row after
            // them opens nothing.
            if (pos == details.size()) {
                return;
            }
            LastedTradeModel.LastedTradeDetails lastedTradeDetail = details.get(pos);
            Bundle extras = new Bundle();
            // Passes the row's merchantNo under "merchantNo", with a "platform" extra alongside.
            extras.putString("merchantNo", lastedTradeDetail.merchantNo);
            extras.putString("platform", "");
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }
}
