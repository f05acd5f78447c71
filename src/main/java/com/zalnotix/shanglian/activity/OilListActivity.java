/*
 * Shows a list of nearby stores, fetched with a single HTTPS POST built from the device location
 * kept in BaseApplication. onCreate sets up the views, builds the coordinate string and calls
 * getOilData. That method's callback replaces details and attaches a new OilAdapter, which reads
 * the same list by position. Tapping a row opens OilMapActivity with the chosen entry, its
 * position and the whole list. The bottom map button and the title's right icon open the map with
 * no extras, and the title's back text finishes the activity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.map.OilMapActivity;
import com.zalnotix.shanglian.model.ShopsModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.StringUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OilListActivity extends Activity implements View.OnClickListener{

	private ListView lv_oil;
	/**
	 * Starts empty so the click listener and adapter never meet null before a response arrives. A
	 * good response replaces the whole reference, and both the listener and the adapter read
	 * whatever list is current.
	 */
	private ArrayList<ShopsModel.ShopsDetails> details;
	private Context context;
	private RelativeLayout rl_content;
	private Button btn_look_map;
	private String zuobiao;
	/**
	 * Sent as startPage. Nothing here changes it, so only the first page of ten entries is ever
	 * requested.
	 */
	private String pageIndex = "1";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_list);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		details = new ArrayList<ShopsModel.ShopsDetails>();
		lv_oil = (ListView) findViewById(R.id.lv_oil);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		btn_look_map = (Button) findViewById(R.id.btn_look_map);
		// Builds "longitude,latitude", longitude first, the same order as the fallback value in
		// getOilData.
		zuobiao = BaseApplication.locationModel.getLongitude() + ","+BaseApplication.locationModel.getLatitude();
		getOilData();
		lv_oil.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position indexes details directly, which holds because getCount reports
				// details.size().
				ShopsModel.ShopsDetails shopsModel = details.get(position);
				Intent intent = new Intent(OilListActivity.this, OilMapActivity.class);
				intent.putExtra("shopsModel", shopsModel);
				intent.putExtra("position", position);
				// The whole list goes along with the tapped entry, so OilMapActivity gets both the
				// selection and every station. As a Serializable extra, each ShopsDetails must
				// serialize too.
				intent.putExtra("shopsDetailsList", details);
				startActivity(intent);
			}
			
		});
		btn_look_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OilListActivity.this, OilMapActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void setTitiles(){
		TextView titleContent = (TextView) findViewById(R.id.all_title_text);
		titleContent.setText("附近加油站");
		ImageView imgRight = (ImageView) findViewById(R.id.all_title_right_btn);
		imgRight.setImageResource(R.drawable.mapd);
		imgRight.setOnClickListener(this);
		TextView tvBack = (TextView) findViewById(R.id.all_title_back_text);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void getOilData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("charset", "utf-8");
		params.put("serviceType", "BQM002");
		params.put("version", "V1.2.0");
		// Caret-separated names of the fields the server should return. They cover everything
		// getView and the callback read.
		params.put("responseParams", "failureDetail^merchantName^merchantAbb^merchantNo^platform^district^logoUrl^rangKM^businessCircle^preferentialType^cardTypes^preferentialIntro^discount^mapCoordinates^address^merchantServiceInfo");
		// custMapCoordinates is sent only when coordinates exist. An empty value is swapped for
		// the fallback string, but that string is not added to params.
		if (StringUtil.isEmpty(zuobiao)) {
			zuobiao = "114.014868,22.540891";
		} else {
			params.put("custMapCoordinates", zuobiao);
		}
		params.put("scope", "1000000");
		params.put("startPage", pageIndex);
		params.put("pageCount", "10");
		params.put("merchantService", "1");
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = params;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.service.example:1443/command";
		CommonParser<ShopsModel> parser = new CommonParser<ShopsModel>(ShopsModel.class);
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<ShopsModel>(){

			@Override
			public void processData(ShopsModel shopsModel, boolean isReadCache) {
				// A null model means nothing usable came back, so a generic failure toast is
				// shown. A non-empty failureDetail from the server is shown as-is instead.
				if (shopsModel == null) {
					UIUtil.toast(context, "查询失败");
				} else {
					String failureDetail = shopsModel.getFailureDetail();
					if (!TextUtils.isEmpty(failureDetail)) {
						UIUtil.toast(context, failureDetail);
					} else {
						details = shopsModel.detail;
						// totalCount arrives as a string and is parsed. Zero reveals rl_content,
						// any other count reveals the list, and the adapter is attached in both
						// cases.
						int count = Integer.valueOf(shopsModel.totalCount);
						if (count == 0) {
							rl_content.setVisibility(View.VISIBLE);
						} else {
							lv_oil.setVisibility(View.VISIBLE);
						}
						// Each successful response attaches a fresh adapter bound to the newly
						// assigned details.
						lv_oil.setAdapter(new OilAdapter());
					}
				}
			}}
		);
	}

	class OilAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return details.size();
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
			// Holder pattern: a freshly inflated row stores its looked-up views as its tag, so a
			// recycled convertView reuses them without calling findViewById again.
			Holder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_lv_oil, null);
				holder = new Holder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ShopsModel.ShopsDetails shopsModel = details.get(position);
			// Image loading is handed to the shared loader in BaseApplication, keyed by the row's
			// logo URL.
			BaseApplication.finalBitmap.display(holder.iv_icon, shopsModel.logoUrl);
			holder.tv_address.setText(shopsModel.address);
			// Appends the unit to the raw distance, so rangKM "1.2" shows as "1.2KM".
			holder.tv_rank.setText(shopsModel.rangKM+"KM");
			holder.tv_name.setText(shopsModel.merchantName);
			holder.tv_amount.setText(shopsModel.merchantServiceInfo);
			holder.tv_discount.setText(shopsModel.preferentialIntro);
			return convertView;
		}
		
	}
	
	class Holder{
		ImageView iv_icon;
		TextView tv_rank;
		TextView tv_name;
		TextView tv_address;
		TextView tv_amount;
		TextView tv_discount;
	}

	@Override
	public void onClick(View v) {
		// Only the title's right icon is routed here. The back text and the map button have their
		// own anonymous listeners.
		switch (v.getId()) {
		case R.id.all_title_right_btn:
			Intent intent = new Intent(this, OilMapActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
