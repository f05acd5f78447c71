/*
 * Shows the member's collected shops as a paged list with a trailing "load more" row. onCreate
 * asks for page 1, and getCollectShop posts the page request; its callback replaces the list (page
 * 1) or extends it, sets isMore from the page size, and creates or refreshes CollectShopAdapter.
 * The footer click moves startPage forward and calls getCollectShop again, while failed or empty
 * answers move it back. A row click stores its position in clickItemPosition, so onActivityResult
 * can drop that entry when the detail screen returns RESULT_OK.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zalnotix.shanglian.model.CollectShopsModel;
import com.zalnotix.shanglian.model.CollectShopsModel.ShopsDetails;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.StringUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectShopActivity extends Activity{
	private Context context;
	/**
	 * Position of the last tapped row. onActivityResult uses it as the list index, which matches
	 * because shop rows come first and the footer is last.
	 */
	private int clickItemPosition;
	private ListView lv_collect_shop;
	private CollectShopAdapter collectShopAdapter;
	/**
	 * Backing list that the adapter reads on every call; page 1 replaces it with the response's
	 * list, and later pages append to it.
	 */
	private List<ShopsDetails> shopsDetailsList;
	/**
	 * True when the last page came back full, which shows the footer; it starts false, so the
	 * footer stays hidden until a full page arrives.
	 */
	private boolean isMore;
	/**
	 * Page counter starting at 1. The footer click increments it before requesting, so each click
	 * asks for the next page; a failed or empty page sets it back.
	 */
	private int startPage = 1;
	private TextView textViewTitle;
	private ImageView titleRight;
	private TextView textViewBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_shop);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitiles();// 标题栏
		shopsDetailsList = new ArrayList<CollectShopsModel.ShopsDetails>();
		lv_collect_shop = (ListView) findViewById(R.id.lv_collect_shop);
		lv_collect_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickItemPosition = position;
				Intent intent = new Intent(context,ShopDetailsActivity.class);
				ShopsDetails shopsDetails = shopsDetailsList.get(position);
				intent.putExtra("merchantNo", shopsDetails.merchantNo);
				intent.putExtra("platform", shopsDetails.platform);
				startActivityForResult(intent, 1);
			}

		});
		// The adapter is attached only once a non-empty page arrives, so the list stays empty
		// until then.
		getCollectShop(1);
	}

	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("收藏商户");

		// Button 右边 title
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);

		// BACk button
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/**
	 * Serves shop rows for positions 0 to size-1 and one footer row at position size; the footer
	 * view is inflated once and kept in ll_loadMore.
	 */
	class CollectShopAdapter extends BaseAdapter {
		private View ll_loadMore;
		private LinearLayout linear_gengduo;
		private TextView soso_gengduo;

		@Override
		public int getCount() {
			// The extra row is the footer: with 10 shops the count is 11 and position 10 is the
			// footer.
			return shopsDetailsList.size()+1;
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
			if (position == shopsDetailsList.size()) { // 加载更多，能到这里只有一种情况
				if (ll_loadMore==null) {
					ll_loadMore= View.inflate(context, R.layout.item_ll_load_more, null);
					linear_gengduo = (LinearLayout) ll_loadMore.findViewById(R.id.linear_gengduo);
					linear_gengduo.setOnClickListener(new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							startPage = startPage + 1;
							getCollectShop(startPage);
						}
					});
					soso_gengduo = (TextView) ll_loadMore.findViewById(R.id.soso_gengduo);
				}
				// The footer stays in the count even when GONE; only its visibility follows
				// isMore.
				if (!isMore) {
					ll_loadMore.setVisibility(View.GONE);
				} else {
					ll_loadMore.setVisibility(View.VISIBLE);
				}
				convertView = ll_loadMore;
			} else {
				Holder holder ;
				// A recycled footer view carries no Holder tag, so it is treated like a missing
				// view and a fresh row is inflated.
				if(convertView == null || convertView == ll_loadMore){
					convertView = View.inflate(CollectShopActivity.this, R.layout.item_lv_collect_shop, null);
					holder = new Holder();
					holder.iv_icon	= (ImageView) convertView.findViewById(R.id.iv_icon);
					holder.tv_shop_name= (TextView) convertView.findViewById(R.id.tv_shop_name);
					holder.tv_card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
					holder.tv_preferential_Type = (TextView) convertView.findViewById(R.id.tv_preferential_Type);
					holder.tv_rang_km = (TextView) convertView.findViewById(R.id.tv_rang_km);
					holder.ll_discount = convertView.findViewById(R.id.ll_discount);
					convertView.setTag(holder);
				}else{
					holder = (Holder) convertView.getTag();
				}
				ShopsDetails shopsDetails = shopsDetailsList.get(position);
				holder.tv_shop_name.setText(shopsDetails.merchantAbb);
				holder.tv_card_type.setText(shopsDetails.cardTypes);
				if (TextUtils.isEmpty(shopsDetails.discount)) {
					// INVISIBLE keeps the discount area's space, so rows with and without a
					// discount share one layout.
					holder.ll_discount.setVisibility(View.INVISIBLE);//有打折信息给，没有 隐藏
				}else{
					holder.ll_discount.setVisibility(View.VISIBLE);
					holder.tv_preferential_Type.setText(shopsDetails.discount);
				}
				holder.tv_rang_km.setText(shopsDetails.rangKM+"km");
				BaseApplication.finalBitmap.display(holder.iv_icon, shopsDetails.logoUrl);
			}
			return convertView;
			
		}
		
	}
	class Holder {
		ImageView iv_icon;
		TextView tv_shop_name;
		TextView tv_card_type;
		TextView tv_preferential_Type;
		TextView tv_rang_km;
		View ll_discount;
	}
	/**
	 * The startPage parameter shadows the field, so the callback writes the rollback through
	 * CollectShopActivity.this; each call asks for 10 rows.
	 */
	private void getCollectShop(final int startPage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("charset", "utf-8");
		params.put("serviceType", "BQM005");
		params.put("version", "V1.2.0");
		params.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		params.put("startPage", startPage+"");
		params.put("pageCount", "10");
		// A fixed fallback coordinate pair is sent when the application holds no stored
		// coordinates.
		if (StringUtil.isEmpty(BaseApplication.getCustMapCoordinates())) {
			String zuobiao = "114.014868,22.540891";
			params.put("custMapCoordinates", zuobiao);
		} else {
			params.put("custMapCoordinates", BaseApplication.getCustMapCoordinates());
		}
		params.put("responseParams","merchantName^merchantNo^logoUrl^cardTypes^rangKM^preferentialType^merchantAbb^discount");
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = params;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.example:1443/command";
		CommonParser<CollectShopsModel> parser = new CommonParser<CollectShopsModel>(CollectShopsModel.class);
		requestVo.jsonParser = parser;
		RequestSender requestSender = new RequestSender(context);
		requestSender.getUrlByHttpsPost(requestVo, new ReqDataCallback<CollectShopsModel>() {

			@Override
			public void processData(CollectShopsModel paramObject, boolean paramBoolean) {
				if (paramObject == null) {
					UIUtil.toast(context, "查询失败");
					// Example: the field is 2 after a footer click and page 2 fails, so the field
					// returns to 1 and the next click asks for page 2 again.
					CollectShopActivity.this.startPage = startPage - 1;// 本页未载入，下次仍请求此页
				} else {
					String failureDetail = paramObject.getFailureDetail();
					if (!TextUtils.isEmpty(failureDetail)) {
							UIUtil.toast(context, failureDetail);
							CollectShopActivity.this.startPage = startPage - 1;
					}else if (paramObject.details == null || paramObject.details.size() == 0) {
						Toast.makeText(context, "暂无更多数据", Toast.LENGTH_SHORT).show();
						CollectShopActivity.this.startPage = startPage - 1;
					} else {
						// A short page marks the end: 7 rows gives isMore false and hides the
						// footer, while 10 rows keeps it shown.
						if (paramObject.details.size() < 10) {
							isMore = false;
						} else {
							isMore = true;
						}
						// Page 1 replaces the whole list, so a reload does not duplicate rows;
						// later pages append in order.
						if (startPage == 1) {
							shopsDetailsList = paramObject.details;
						} else {
							shopsDetailsList.addAll(paramObject.details);
						}
						// The first success creates and attaches the adapter; later pages only
						// notify it, since it reads shopsDetailsList directly.
						if (collectShopAdapter == null) {
							collectShopAdapter = new CollectShopAdapter();
							lv_collect_shop.setAdapter(collectShopAdapter);
						} else {
							collectShopAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any RESULT_OK return removes the row saved in
		// clickItemPosition.
		if (resultCode==Activity.RESULT_OK) {
			shopsDetailsList.remove(clickItemPosition);//点击取消收藏后，删除Ui界面上这条信息
			collectShopAdapter.notifyDataSetChanged();
		}
	}
}
