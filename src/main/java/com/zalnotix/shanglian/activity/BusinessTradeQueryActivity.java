/*
 * Shows the merchant's transaction query list. onCreate sets up the title bar and ListView and
 * then sends one HTTPS POST with serviceType BQM009, page startPage and a page size of 10. The
 * response is parsed into a BusinessTradeModel. The callback rejects a null result, then a
 * non-empty error code, then a non-empty failure detail, each with a toast. Only after all three
 * checks does it store the details list. The inner adapter reads that shared details field
 * directly, so the first good response attaches the adapter and later ones only notify it.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.BusinessTradeModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交易查询
 */
public class BusinessTradeQueryActivity extends Activity {

	private Context context;
	/**
	 * Sent as the startPage request parameter. Nothing in this class changes it, so every request
	 * asks for page 1.
	 */
	private int startPage = 1;
	private ListView lv_business_trade;
	private BusinessTradeAdapter adapter;
	/**
	 * Replaced by each response that passes the error checks, and read directly by
	 * BusinessTradeAdapter for both count and row data.
	 */
	private ArrayList<BusinessTradeModel.BusinessTradeDetials> details; //交易详情

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_trade); //设置布局
		context = this;
		BaseApplication.getInstance().addActivity(this); //登记到应用的Activity列表
		setTitle(); //设置标题
		findViews();
		getData();
	}

	// 设置标题
	protected void setTitle() {
		TextView txtTitleMiddle = (TextView) findViewById(R.id.all_title_text);
		txtTitleMiddle.setText("交易查询");

		ImageView imgTitleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		imgTitleRight.setVisibility(View.GONE); //设为不可见

		final TextView textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 找到相应的Id
	private void findViews() {
		lv_business_trade = (ListView) findViewById(R.id.lv_business_trade); 
	}

	
	// Connect to the interface and get data
	private void getData() {
		// 填充请求参数
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("serviceType","BQM009");  //服务类型
		requestDataMap.put("charset", "utf-8");  //字符集
		requestDataMap.put("version", "V1.0.0");  //版本号
		requestDataMap.put("merchantSessionKey", BaseApplication.merchantSessionKey); //会话密钥
		requestDataMap.put("settleType", "0");			//清算类型
		// The map holds strings only, so the page number is concatenated to "" to turn it into
		// text.
		requestDataMap.put("startPage", ""+startPage); //查询起始页
		requestDataMap.put("pageCount", "10");	   	  //每页显示的数据量

		// new出RequestVo 并初始化相应的数据
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = requestDataMap; //添加接口数据
		requestVo.useFullUrl = true; //使用完整url
		requestVo.fullUrl = "https://app.service.example:1443/command";  //添加接口url地址
		requestVo.jsonParser = new CommonParser<BusinessTradeModel>(BusinessTradeModel.class); //以json的方式解析

		RequestSender requestSender = new RequestSender(context);
		// 开启网络请求
		requestSender.getUrlByHttpsPost(requestVo, new ReqDataCallback<BusinessTradeModel>(){
			@Override
			public void processData(
					BusinessTradeModel paramObject,
					boolean paramBoolean) {
				
				// The checks run in this order and stop at the first failure, so an error code is
				// shown in preference to a failure detail.
				if(paramObject == null){
					UIUtil.toast(context, "查询信息出错");
					return;
				}
				String errCode = paramObject.getErrorCode();
				if(!TextUtils.isEmpty(errCode)){
					UIUtil.toast(context, errCode);
					return;
				}
				String errDetail= paramObject.getFailureDetail();
				if(!TextUtils.isEmpty(errDetail)){
					UIUtil.toast(context, errDetail);
					return;
				}
				//拿到解析后的数据
				details = paramObject.details;
				// A null list leaves whatever adapter is already attached untouched. The adapter
				// is created only once; later lists only need notifyDataSetChanged because the
				// adapter reads the replaced details field.
				if(details != null){
					//设置适配器
					if(adapter == null){
						adapter = new BusinessTradeAdapter();
						lv_business_trade.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});

	}

	class BusinessTradeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Size comes straight from the activity's current details list, not from a copy held
			// by the adapter.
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
			Holder holder;
			// A new row is inflated only when there is no recycled view; its four TextViews are
			// cached in a Holder tag, so recycled rows skip the findViewById calls.
			if(convertView == null){
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_lv_business_trade, null);
				holder.tv_trade_type = ((TextView)convertView.findViewById(R.id.tv_trade_type));
				holder.tv_trade_time = ((TextView)convertView.findViewById(R.id.tv_trade_time));
				holder.tv_trade_amount = ((TextView)convertView.findViewById(R.id.tv_trade_amount));
				holder.tv_trade_status = ((TextView)convertView.findViewById(R.id.tv_trade_status));
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			BusinessTradeModel.BusinessTradeDetials businessTradeDetials = details.get(position); //得到该位置的交易数据
	
			holder.tv_trade_type.setText("消费");  //固定显示为消费
			
			// Only the part before the first space is shown. A value with a date and time
			// separated by a space shows just the date part, and a value with no space shows
			// whole.
			String[] split = businessTradeDetials.tradeTime.split(" ");
			holder.tv_trade_time.setText(split[0]); 
			// tradeAmount must be numeric text, or parseDouble throws. The "0.00" pattern always
			// gives two decimals with DecimalFormat's default half-even rounding: 12.5 becomes
			// "12.50", 3 becomes "3.00" and 0.125 becomes "0.12".
			Double m = Double.parseDouble(businessTradeDetials.tradeAmount);  //设置金额的格式
		
		   DecimalFormat df = new DecimalFormat("0.00");
 
		   String result = df.format(m);  
			
			

			holder.tv_trade_amount.setText(result);
			
			// The background is set on every bind because recycled rows keep their old colour.
			// Even rows are white, and odd rows get "#66dddddd", a light grey whose leading 66 is
			// the alpha byte.
			if(position%2 ==0){
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}else{
				convertView.setBackgroundColor(Color.parseColor("#66dddddd"));
				
			}
			return convertView;
		}
		
		
	}
	
	/**
	 * Caches one row's views; stored as the row's tag and read back when the row is recycled.
	 */
	class Holder{
		TextView tv_trade_type;
		TextView tv_trade_time;
		TextView tv_trade_amount;
		TextView tv_trade_status;
	}
}
