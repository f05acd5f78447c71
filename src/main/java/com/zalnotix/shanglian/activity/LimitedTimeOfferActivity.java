/*
 * Shows a paged list of nearby shops with offers around the user's location. onCreate sets up the
 * title bar and list and requests page 1; getLBSdata posts a request for a 5-shop page, and its
 * callback appends the shops to sosodetailsList. LimitedTimeOfferAdapter renders the shops
 * followed by a load-more footer. The footer click and the callback share startPage: the click
 * raises it before asking for the next page, and the callback lowers it again when that page fails
 * or comes back empty.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.ShopsModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.MD5Util;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 限时优惠
 * 
 * 
 */
public class LimitedTimeOfferActivity extends Activity {

    private Context context;
    private TextView textViewTitle;
    private ImageView titleRight;
    private TextView textViewBack;
    private ListView lvLimitedtimeoffer;
    /**
     * Shops from every page received so far. It stays null until the first non-empty page, which
     * also creates the adapter.
     */
    private List<ShopsModel.ShopsDetails> sosodetailsList;
    /**
     * Number of the page most recently requested; it is rolled back to the previous number when
     * that page yields nothing.
     */
    private int startPage = 1;
    /**
     * The footer view and its children, kept on the activity so that every redraw reuses the same
     * views.
     */
    private View ll_loadMore;
    private LinearLayout linear_gengduo;
    private TextView soso_gengduo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limited_time_offer);
        context = this;
        BaseApplication.getInstance().addActivity(this);
        setTitiles();
        findView();
        // The first page is requested as the string "1", the same form used for later pages.
        getLBSdata("1");
    }

    /**
     * 设置标题
     */
    private void setTitiles() {
        textViewTitle = (TextView) findViewById(R.id.all_title_text);
        textViewTitle.setText("限时优惠");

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
     * 查找控件
     */
    private void findView() {
        lvLimitedtimeoffer = (ListView) findViewById(R.id.lv_limitedtimeoffer);
    }

    // 得到附近商家的所有信息
    public void getLBSdata(String startPage) {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("charset", "utf-8");
        requestMap.put("serviceType", "BQM002");
        requestMap.put("version", "V1.2.0");
        // The coordinates are joined as "longitude,latitude", with longitude first.
        String zuobiao = BaseApplication.locationModel.getLongitude() + "," + BaseApplication.locationModel.getLatitude();
        // Caret-separated list of the fields the reply should carry.
        requestMap.put("responseParams", "failureDetail^merchantName^merchantAbb^merchantNo^platform^district^logoUrl^rangKM^businessCircle^preferentialType^cardTypes^preferentialIntro");
        requestMap.put("custMapCoordinates", zuobiao);
        requestMap.put("scope", "1000000");
        requestMap.put("distance", "2");
        requestMap.put("startPage", startPage);
        // Five shops per page, so each footer click adds at most five rows.
        requestMap.put("pageCount", "5");
        String str = MD5Util.mapStringKeySortToLinkString(requestMap);
        System.out.println("str:" + str);
        RequestVo requestVo = new RequestVo();
        requestVo.requestDataMap = requestMap;
        requestVo.useFullUrl = true;
        requestVo.fullUrl = "https://app.service.example:1443/command";
        CommonParser<ShopsModel> parser = new CommonParser<ShopsModel>(ShopsModel.class);
        requestVo.jsonParser = parser;
        RequestSender sender = new RequestSender(context);
        ReqDataCallback<ShopsModel> callback = new ReqDataCallback<ShopsModel>() {

            @Override
            public void processData(ShopsModel model, boolean paramBoolean) {
                if (model == null) {
                    UIUtil.toast(context, "查询失败");
                    // With no reply, the requested page number minus one becomes startPage, so the
                    // next click asks for the same page again. Example: a failed request for "3"
                    // sets startPage to 2, and the next click raises it back to 3.
                    LimitedTimeOfferActivity.this.startPage = Integer.parseInt(startPage) - 1;
                } else {
                    String failureDetail = model.getFailureDetail();
                    if (!TextUtils.isEmpty(failureDetail)) {
                        UIUtil.toast(context, failureDetail);
                        LimitedTimeOfferActivity.this.startPage = Integer.parseInt(startPage) - 1;
                    } else {
                        // The first page sets the adapter; each later page is appended to the list
                        // and the same adapter is refreshed, so the list keeps its shops and scroll.
                        // An empty or missing page changes nothing and leaves the shops shown.
                        if (model.detail != null && model.detail.size() > 0) {
                            if (sosodetailsList == null) {
                                sosodetailsList = model.detail;
                                LimitedTimeOfferAdapter limitedtimeofferAdapter = new LimitedTimeOfferAdapter();
                                lvLimitedtimeoffer.setAdapter(limitedtimeofferAdapter);
                            } else {
                                sosodetailsList.addAll(model.detail);
                                ((BaseAdapter) lvLimitedtimeoffer.getAdapter()).notifyDataSetChanged();
                            }
                        } else {
                            // An empty page rolls startPage back as well, so at the end of the
                            // list each click asks again for the page after the last one that had
                            // shops.
                            LimitedTimeOfferActivity.this.startPage = Integer.parseInt(startPage) - 1;
                        }
                    }
                }

            }
        };
        sender.getUrlByHttpsPost(requestVo, callback);
    }

    /**
     * Adapter over sosodetailsList with one extra position at the end for the footer.
     */
    class LimitedTimeOfferAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: after pages 1 and 2 with 5 shops each, the count is 11, and position 10 is
            // the footer.
            return sosodetailsList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Nothing here hides the footer, so it stays visible after the last page as well.
            if (position == sosodetailsList.size()) {
                // ll_loadMore is an activity field, so the footer view and its listener are made
                // once and shown again on every refresh.
                if (ll_loadMore == null) {
                    ll_loadMore = View.inflate(context, R.layout.item_ll_load_more, null);
                    linear_gengduo = (LinearLayout) ll_loadMore.findViewById(R.id.linear_gengduo);
                    linear_gengduo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The field is advanced before the request and passed as a string page
                            // number; a failed or empty page sets it back.
                            startPage++;
                            getLBSdata(startPage + "");

                        }
                    });
                    soso_gengduo = (TextView) ll_loadMore.findViewById(R.id.soso_gengduo);
                }
                convertView = ll_loadMore;

            } else {

                Holder holder;
                // A recycled footer view carries no Holder tag, so a fresh shop row is inflated in
                // that case too.
                if (convertView == null || convertView == ll_loadMore) {
                    convertView = View.inflate(LimitedTimeOfferActivity.this, R.layout.item_lv_limit_time_offer, null);
                    holder = new Holder();
                    holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                    holder.tv_card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
                    holder.tv_collect_num = (TextView) convertView.findViewById(R.id.tv_collect_num);
                    holder.tv_rang = (TextView) convertView.findViewById(R.id.tv_rang);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                ShopsModel.ShopsDetails sosoDistanceListModel = sosodetailsList.get(position);

                // The logo is loaded through the shared BaseApplication.finalBitmap into the row's
                // icon.
                BaseApplication.finalBitmap.display(holder.iv_icon, sosoDistanceListModel.logoUrl);

                holder.tv_shop_name.setText(sosoDistanceListModel.merchantAbb);
                holder.tv_card_type.setText(sosoDistanceListModel.cardTypes);
                // rangKM is shown exactly as the reply gives it.
                holder.tv_rang.setText(sosoDistanceListModel.rangKM);

            }
            return convertView;
        }
    }

    /**
     * Keeps a row's child views in its tag, so a recycled row skips the lookups.
     */
    class Holder {
        ImageView iv_icon;
        TextView tv_shop_name, tv_card_type, tv_collect_num, tv_rang;
    }

}
