/*
 * Shows one merchant's details, fetched by the merchant number in the launching intent, and lets a
 * logged-in user toggle it as a favourite or post a good, middle or bad rating. onCreate wires the
 * views and calls getShanghu, whose callback stores the first detail record and its coordinates
 * and calls setData to fill the screen; pull-to-refresh repeats that request. Clicks do nothing
 * until a detail record has arrived; after that they open the coupon, map, profile or dialer
 * screens, or send collectShop and comment requests, whose callbacks update the shown counts
 * locally. actionType holds the favourite state, picks the next toggle request and decides whether
 * RESULT_OK is set on leaving.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.adapter.AmbitusAdapter;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.ShopDetailsModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.parser.SimapleParser;
import com.zalnotix.shanglian.util.UIUtil;
import com.zalnotix.shanglian.widget.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.HashMap;

public class ShopDetailsActivity extends Activity implements LocationListener,View.OnClickListener {
	private Context context;
    private ListView lv_ambitus;
	/**
	 * Screen width in pixels. It is read in onCreate before findViews, which sizes the icon header
	 * from it.
	 */
	private double width;
	private View ll_discount;
	private TextView tv_discount;
	private Boolean flag=false;
	/**
	 * "0" when the shop is not a favourite and "1" when it is. It is set by setData and flipped
	 * only in a successful collectShop callback.
	 */
	private String actionType;
	private RelativeLayout relative_loadFailed,relative_loading;
	private PullToRefreshScrollView pull_refresh_scrollview;
	private ScrollView sv_cotent;
	private View ivFreeLimit;
	private TextView tv_shop_name,tv_collect;
    private ImageView iv_icon,iv_collect;
    /**
     * Stays null until the first successful detail response, and onClick returns early while it is
     * null.
     */
    private ShopDetailsModel.ShopDetail mShopDetailsModel;
    private TextView tv_feature,tv_address,tv_tel,tv_high_commet,tv_middle_commet,tv_low_commet;
    private ImageView img_load,distance_image;
    private String merchantNo,platform;
    /**
     * Raw coordinate string from the detail record, passed unchanged to ShopMapActivity under the
     * key "mapCoordinates".
     */
    private String mapCoordinates;
	private TextView textViewTitle,textViewBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised with the application context before the layout is inflated.
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_details);
		context=this;
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		// width must be known before findViews runs, because the header height is derived from it
		// there.
		WindowManager wm = (WindowManager) this
			    .getSystemService(Context.WINDOW_SERVICE);
	    width = wm.getDefaultDisplay().getWidth();
		findViews();
		Intent intent = getIntent();
		// The launching intent must carry extras holding merchantNo and platform. Without extras,
		// getExtras returns null and the getString calls throw.
		Bundle bundle = intent.getExtras();
		merchantNo=bundle.getString("merchantNo");
		platform=bundle.getString("platform");
		loadData();
		getShanghu(merchantNo, bundle.getString("platform"));
		
	}
	private void loadData() {
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A pull from the top re-sends the detail request. onRefreshComplete is called right after
        // the request is issued, not from its callback, so the indicator does not wait for the
        // response.
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	getShanghu(merchantNo, platform);
            	pull_refresh_scrollview.onRefreshComplete();
            }
        });
	}
	private void setTitiles() {
  		textViewTitle=(TextView) findViewById(R.id.all_title_text);
  		textViewTitle.setText("商户简介");
  		ImageView imageView=(ImageView) findViewById(R.id.all_title_right_btn);
  		imageView.setVisibility(View.GONE);
  		textViewBack=(TextView) findViewById(R.id.all_title_back_text);
  		// Same exit rule as onBackPressed: RESULT_OK is set only when the shop is not a favourite
  		// at the moment of leaving.
  		textViewBack.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				if("0".equals(actionType)){
  					setResult(RESULT_OK);
  				}
  				finish();
  			}
  		});
  	}

	public void findViews() {
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollview);
		relative_loading=(RelativeLayout)findViewById(R.id.relative_loading);
		relative_loadFailed=(RelativeLayout)findViewById(R.id.relative_loadingFailed);
		img_load=(ImageView)findViewById(R.id.img_load);
		RelativeLayout rl_icon=(RelativeLayout) findViewById(R.id.rl_icon);
		ViewGroup.LayoutParams par = rl_icon.getLayoutParams();
		// The header is made 1/2.2 of the screen width high, so a 1080 px wide screen gives (int)
		// 490.9 = 490 px.
		par.height = (int) (width/2.2);
		rl_icon.setLayoutParams(par);
		ivFreeLimit =  findViewById(R.id.iv_free_limit);
		ll_discount =  findViewById(R.id.ll_discount);
	    sv_cotent=(ScrollView)findViewById(R.id.sv_cotent);
	    tv_discount = (TextView) findViewById(R.id.tv_discount);
	    tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
	    iv_icon = (ImageView) findViewById(R.id.iv_icon);
	    iv_collect = (ImageView) findViewById(R.id.iv_collect);
	    tv_feature = (TextView) findViewById(R.id.tv_feature);
	    tv_collect = (TextView) findViewById(R.id.tv_collect);
	    tv_address = (TextView) findViewById(R.id.tv_address);
	    tv_tel = (TextView) findViewById(R.id.tv_tel);
	    tv_high_commet = (TextView) findViewById(R.id.tv_high_commet);
	    tv_middle_commet = (TextView) findViewById(R.id.tv_middle_commet);
	    tv_low_commet = (TextView) findViewById(R.id.tv_low_commet);
	    lv_ambitus = (ListView) findViewById(R.id.lv_ambitus);
	    TextView tv_get_ticket = (TextView) findViewById(R.id.tv_get_ticket);
	    // These views all share this activity as their click listener, so onClick dispatches by
	    // view id.
	    tv_tel.setOnClickListener(this);
	    tv_get_ticket.setOnClickListener(this);
	    findViewById(R.id.tv_shop_profile).setOnClickListener(this);
	    findViewById(R.id.ll_map).setOnClickListener(this);
	    findViewById(R.id.ll_high_commet).setOnClickListener(this);
	    findViewById(R.id.ll_middle_commet).setOnClickListener(this);
	    findViewById(R.id.ll_low_commet).setOnClickListener(this);
	    findViewById(R.id.ll_collect).setOnClickListener(this);
       
	    
	}
	public void getShanghu(String merchantNo,String platform) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("charset", "utf-8");
		params.put("serviceType","BQM004");
		params.put("version","V1.2.0");
		// Caret-separated list of the fields the response should contain.
		params.put("responseParams","preferentialIntro^merchRule^mapCoordinates^busLine^merchRule^goodCommNum^normalCommNum^badCommNum^merchantName^info^merchantPicUrl^telephone^address^collectNum^merchantFeature^cardTypes^cardMeide^area^websiteUrl^serviceTime^keyword^merchantAbb^collecStatus^ambitus^discount^merchantNo");
		params.put("merchantNo",merchantNo);
		// The session key is added only when a user is logged in. Anonymous requests are sent
		// without it.
		if (BaseApplication.isUserLogin()) {
			params.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		}
		params.put("platform","1");
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = params;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.merchant-service.example:1443/command";
		CommonParser<ShopDetailsModel> parser = new CommonParser<ShopDetailsModel>(ShopDetailsModel.class);
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<ShopDetailsModel>() {
			
			@Override
			public void processData(ShopDetailsModel result, boolean isFromCache) {
				// A null result gets a generic failure toast, and a non-empty failureDetail is
				// shown as its own toast. Otherwise the first entry of detail becomes the current
				// record and the screen is refilled.
				if(result == null){
					UIUtil.toast(context, "查询失败");
				}else{
					String failureDetail = result.getFailureDetail();
					if(!TextUtils.isEmpty(failureDetail)){
						UIUtil.toast(context, failureDetail);
					}else{
						mShopDetailsModel = result.detail.get(0);
						mapCoordinates = mShopDetailsModel.mapCoordinates;
						setData();
					}
				}
				
			

			}

			
		});
		
	
	}
	/**
	 * Requires mShopDetailsModel to be set. Phone and feature are overwritten only when not null,
	 * so a refresh whose value is null keeps the earlier text.
	 */
	protected void setData() {
		tv_shop_name.setText(mShopDetailsModel.merchantName);
		tv_collect.setText(mShopDetailsModel.collectNum);
		if(mShopDetailsModel.telephone!=null){
			tv_tel.setText("电话:" + mShopDetailsModel.telephone);
		}
		if(mShopDetailsModel.merchantFeature!=null){
			tv_feature.setText("特色: "+mShopDetailsModel.merchantFeature);
		}
		
		tv_address.setText(mShopDetailsModel.address);
		// Counts are shown in parentheses with a leading space, so goodCommNum "12" is shown as "
		// (12)".
		tv_high_commet.setText(" (" + mShopDetailsModel.goodCommNum + ")");
		tv_middle_commet.setText(" (" + mShopDetailsModel.normalCommNum + ")");
		tv_low_commet.setText(" (" + mShopDetailsModel.badCommNum + ")");
     
		// The default bitmap is the icon when there is no URL. It is also passed to finalBitmap as
		// the image shown while loading and on failure.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_load);
		if (TextUtils.isEmpty(mShopDetailsModel.merchantPicUrl)) {
			iv_icon.setImageBitmap(bmp);
		} else {
			BaseApplication.finalBitmap.display(iv_icon, mShopDetailsModel.merchantPicUrl, bmp, bmp);
		}
		
		// The discount row is only ever made visible here. An empty discount leaves it in whatever
		// state the layout or an earlier load gave it.
		if(!TextUtils.isEmpty(mShopDetailsModel.discount)){
			tv_discount.setText(mShopDetailsModel.discount);
			ll_discount.setVisibility(View.VISIBLE);
		}
		// Only collecStatus "0" means not favourite. Any other value, null included, sets the
		// filled heart and actionType "1".
		if ("0".equals(mShopDetailsModel.collecStatus)) {
			iv_collect.setImageResource(R.drawable.detail_heart );
			actionType="0";
		} else {
			iv_collect.setImageResource(R.drawable.limited_heart);
			actionType="1";
		}
		AmbitusAdapter adapter=new AmbitusAdapter(context, mShopDetailsModel.ambitus);
		lv_ambitus.setAdapter(adapter);
		// Scrolls back to the top after the list adapter is replaced.
		sv_cotent.smoothScrollTo(0, 0);
	}

    private void collectShop(){
    	HashMap<String, String> params = new HashMap<String, String>();
		params.put("charset", "utf-8");
		params.put("serviceType","BM0019");
		params.put("version","V1.2.0");
		params.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		// The request asks for the opposite of the current state: actionType "0" sends "1" to add
		// the favourite, and "1" sends "0" to remove it.
		if("0".equals(actionType)){
			params.put("actionType", "1");
		}else{
			params.put("actionType", "0");
		}
		params.put("merchNo",merchantNo);
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = params;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.merchant-service.example:1443/command";
		SimapleParser parser = new SimapleParser();
	    requestVo.jsonParser = parser;
	    RequestSender sender = new RequestSender(context);
	    sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<SimapleModel>() {

			@Override
			public void processData(SimapleModel result, boolean isFromCache) {
				if(result == null){
					UIUtil.toast(context, "查询失败");
				}else{
					String failureDetail = result.getFailureDetail();
					// Success is recognised only when failureDetail equals the empty string. Any
					// other value, null included, goes to the toast branch.
					if(!"".equals(failureDetail)){
						UIUtil.toast(context, failureDetail);
					}else{
						//收藏
						if(actionType.equals("0")){
							iv_collect.setImageResource(R.drawable.limited_heart);
							try {
								actionType="1";
								// The counter is read back from the displayed text, so "7" becomes
								// "8". If the text is not a number the exception is swallowed and
								// the count stays as it is, but actionType has already flipped.
								int count = Integer.valueOf(tv_collect.getText().toString());
								count = count + 1;
								tv_collect.setText(count+"");
							} catch (Exception e) {
							}
						//取消收藏
						} else {
							iv_collect.setImageResource(R.drawable.detail_heart);
							actionType="0";
							try {
								// Same parse of the shown text as above, decremented by one, so
								// "8" becomes "7".
								int count = Integer.valueOf(tv_collect.getText().toString());
								count = count -1;
								tv_collect.setText(count+"");
							} catch (Exception e) {
							}
						}
					}
				}
				
			}
		});
	}
   
	/**
	 * These LocationListener callbacks are left empty.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onClick(View v) {
		// Every action needs the loaded detail record, so clicks before the first successful
		// response are dropped.
		if(null==mShopDetailsModel){
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_get_ticket: {
			intent = new Intent(this, MyCouponActivity.class);
			startActivity(intent);
			break;
		}
	
		
		case R.id.ll_collect: {
			// Favourite and rating actions share the same gate. A logged-in user proceeds.
			// Otherwise loginStatus 0 opens the login dialog, and any other status shows a toast
			// saying the feature is only for personal users and asking them to log out.
			if ((BaseApplication.isUserLogin())) {
				collectShop();
			} else {
				if(BaseApplication.loginStatus==0){
					DialogUtil.loginDialog(context);
				}else{
					Toast.makeText(context, "该功能只适用于个人用户，请退出登陆", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case R.id.ll_map: {
			intent=new Intent(this, ShopMapActivity.class);
			intent.putExtra("mapCoordinates", mapCoordinates);
			startActivity(intent);
			break;
		}
		case R.id.tv_tel: {
			call();
			break;
		}
		case R.id.tv_shop_profile: {
			intent=new Intent(this, ShopProfileActivity.class);
			intent.putExtra("info", mShopDetailsModel.info);
			intent.putExtra("merchRule", mShopDetailsModel.merchRule);
			intent.putExtra("busLine", mShopDetailsModel.busLine);
			intent.putExtra("serviceTime", mShopDetailsModel.serviceTime);
			startActivity(intent);
			break;
		}
		// The three rating rows map to commResult 1 (good), 2 (middle) and 3 (bad).
		case R.id.ll_high_commet: {
			if ((BaseApplication.isUserLogin())) {
				comment(1);
			} else {
				if(BaseApplication.loginStatus==0){
					DialogUtil.loginDialog(context);
				}else{
					Toast.makeText(context, "该功能只适用于个人用户，请退出登陆", Toast.LENGTH_SHORT).show();
				}
			}			
			break;
		}
		case R.id.ll_middle_commet: {
			if ((BaseApplication.isUserLogin())) {
				comment(2);
			} else {
				if(BaseApplication.loginStatus==0){
					DialogUtil.loginDialog(context);
				}else{
					Toast.makeText(context, "该功能只适用于个人用户，请退出登陆", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case R.id.ll_low_commet: {
			if ((BaseApplication.isUserLogin())) {
				comment(3);
			} else {
				if(BaseApplication.loginStatus==0){
					DialogUtil.loginDialog(context);
				}else{
					Toast.makeText(context, "该功能只适用于个人用户，请退出登陆", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

		default:
			break;
		}
		
	}
	private void call(){
	    // ACTION_DIAL opens the dialer with the number filled in and does not place the call
	    // itself.
	    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mShopDetailsModel.telephone));
	   startActivity(intent);
	}
	/**
	 * status is sent as commResult. On success, the matching label shows the stored count from the
	 * last detail load plus one, so goodCommNum "12" is shown as " (13)". Repeated ratings before
	 * a refresh keep showing 13.
	 */
	private void comment(final int status){
    	HashMap<String, String> params = new HashMap<String, String>();
		params.put("charset", "utf-8");
		params.put("serviceType","BM0020");
		params.put("version","V1.2.0");
		params.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		params.put("commResult",status+"");
		params.put("merchNo",merchantNo);
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = params;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.merchant-service.example:1443/command";
		SimapleParser parser = new SimapleParser();
	    requestVo.jsonParser = parser;
	    RequestSender sender = new RequestSender(context);
	    sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<SimapleModel>() {

			@Override
			public void processData(SimapleModel result, boolean isFromCache) {
				if(result == null){
					UIUtil.toast(context, "查询失败");
				}else{
					String failureDetail = result.getFailureDetail();
					if(!"".equals(failureDetail)){
						UIUtil.toast(context, failureDetail);
					}else{
						//点评成功
						Toast.makeText(context, "点评成功", Toast.LENGTH_SHORT).show();
						switch (status) {
						case 1:
							Integer goodCommNum=Integer.valueOf(mShopDetailsModel.goodCommNum);
							goodCommNum=goodCommNum+1;
							tv_high_commet.setText(" ("+goodCommNum+")");
							break;
						case 2:
							Integer normalCommNum=Integer.valueOf(mShopDetailsModel.normalCommNum);
							normalCommNum=normalCommNum+1;
							tv_middle_commet.setText(" ("+normalCommNum+")");
							break;
						case 3:
							Integer badCommNum=Integer.valueOf(mShopDetailsModel.badCommNum);
							badCommNum=badCommNum+1;
							tv_low_commet.setText(" ("+badCommNum+")");
							break;
						default:
							break;
						}
					}
				}
			}
		});
    }
	
	@Override
	public void onBackPressed() {
		// Same result rule as the title back button.
		if("0".equals(actionType)){
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

}
