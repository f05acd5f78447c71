/*
 * Lets the user pick one of their cards, enter an amount, accept an agreement and submit a request
 * that enables small payments without a password. On creation it reads the card list from the
 * shared user model, and if that list is empty it fetches one asynchronously, replacing the field
 * when the callback arrives. Tapping the card row opens a popup list backed by CardAdapter, and
 * choosing an item stores that card's session key. noPwdSet later sends this key together with the
 * typed amount. The confirm button stays disabled until the agreement checkbox is checked.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.OnGetCardListListener;
import com.zalnotix.shanglian.model.CardModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.SimapleParser;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 上联卡小额免密
 */
public class ShanglianCardNopwdSetActivity extends Activity implements View.OnClickListener{
	private Button btn_ok;
	private View ll_card;
	private LinearLayout layout;
	private CheckBox cb_agree_nopwd;
	private ListView sosolv;
	
	private PopupWindow popupWindow;
	private Context context;
	private TextView tv_card;
	private EditText et_money;
	/**
	 * Set only when a card is chosen in the popup; noPwdSet refuses to submit while it is empty.
	 */
	private String cardSessionKey;
	
	/**
	 * Read by both CardAdapter and the item-click handler, which index it by the same list
	 * position.
	 */
	protected List<CardModel> cardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_pwd_set);
		context=this;
		/**添加到activity容器*/
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		findview();
		cardList = BaseApplication.userModel.getCardList();
		// When the cached list is empty, the callback later swaps in the fetched list; the popup
		// reads this field whenever it opens, so it shows whichever list is current.
		if(cardList.size() == 0)		
			BaseApplication.application.searchCardList(context,new OnGetCardListListener() {
				
				@Override
				public void getCradList(List<CardModel> cardList) {
					ShanglianCardNopwdSetActivity.this.cardList=cardList;
					
				}
			});
	}
	
	/**
	 * 头部标题
	 */
	private void setTitiles(){
		TextView titleName= (TextView) findViewById(R.id.all_title_text);
		titleName.setText("小额免密设置");
		ImageView titleRightBtn=(ImageView) findViewById(R.id.all_title_right_btn);
		titleRightBtn.setVisibility(View.GONE); 
		TextView backBtn = (TextView) findViewById(R.id.all_title_back_text);
		backBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * 控件
	 */
	private void findview(){
		ll_card=findViewById(R.id.ll_card);
		ll_card.setOnClickListener(this);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		// Starts disabled; the checkbox listener below enables it only while the agreement is
		// checked.
		btn_ok.setEnabled(false);
		btn_ok.setOnClickListener(this);
		tv_card=(TextView) findViewById(R.id.tv_card);
		et_money=(EditText) findViewById(R.id.et_money);
		ll_card=findViewById(R.id.ll_card);
		cb_agree_nopwd=(CheckBox) findViewById(R.id.cb_agree_nopwd);
		cb_agree_nopwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				btn_ok.setEnabled(isChecked);
			}
		});
		TextView tv_agree_nopwd=(TextView) findViewById(R.id.tv_agree_nopwd);
		tv_agree_nopwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_agree_nopwd.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_card:
				showPopWindow();
				break;
			case R.id.tv_agree_nopwd:
				Intent intent=new Intent(this,WebActivity.class);
				intent.putExtra("link", "http://res.provider.example:8081/pages/xieyi/mianmixieyi.html");
				startActivity(intent);
				break;
			case R.id.btn_ok:
				noPwdSet();
				break;
		}
	}
	
	/**
	 * 选择卡
	 */
	private void showPopWindow() {
		// The popup layout and its list view are inflated once and reused; only the PopupWindow
		// itself is rebuilt on each tap.
		if(layout==null)
			layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.soso_drop_down_list, null);
		if(sosolv==null){
			sosolv =(ListView) layout.findViewById(R.id.soso_drop_listview);
			sosolv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked position is used directly as an index into cardList, because
					// CardAdapter built its rows from that same list in the same order.
					tv_card.setText(cardList.get(position).getPrepaidCardMask());
					cardSessionKey = cardList.get(position).getCardSessionKey();
					popupWindow.dismiss();
					// Clearing the reference leaves nothing pointing at a dismissed window;
					// showPopWindow always creates a new one.
					popupWindow = null;
				}
			});
		}
		// A new adapter is attached each time, so getCount reflects the cardList that is current
		// when the popup opens.
		sosolv.setAdapter(new CardAdapter());
		popupWindow = new PopupWindow(ll_card,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Giving the popup a background drawable lets touches outside it dismiss the window,
		// together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(ll_card, 0, 0);
	}
	
	/**
	 * 小额免密设置
	 */
	private void noPwdSet(){
		// Both a chosen card and a non-empty amount are required. The amount is sent exactly as
		// typed, so "50" goes out as amount=50.
		if(TextUtils.isEmpty(cardSessionKey)||TextUtils.isEmpty(et_money.getText().toString())){
			Toast.makeText(context, "请选择卡和额度", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> datamaps = new HashMap<String, String>();	
		datamaps.put("charset", "utf-8");
		datamaps.put("serviceType", "BM0021");
		datamaps.put("version", "V1.2.0");
		datamaps.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		datamaps.put("cardSessionKey", cardSessionKey);
		datamaps.put("amount", et_money.getText().toString());
		datamaps.put("actionType", "1");

		RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.provider.example:1443/command";
		requestVo.requestDataMap = datamaps;
		SimapleParser parser=new SimapleParser();
		requestVo.jsonParser =parser;
		RequestSender sender=new RequestSender(context);
		sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<SimapleModel>() {

			@Override
			public void processData(SimapleModel obj, boolean isSuccess) {
				// A null result shows a generic failure message. A non-empty failureDetail shows
				// the server's message and keeps the screen open. Otherwise the setting succeeded
				// and the activity closes. The isSuccess flag is not consulted.
				if(obj==null){
					UIUtil.toast(context, "操作失败");
					return;
				}
				String failureDetail = obj.getFailureDetail();
				if (!TextUtils.isEmpty(failureDetail)) {
					UIUtil.toast(context,failureDetail);
				}else {
					Toast.makeText(context, "免密支付设置成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}
		});
	}
	
	/**
	 * 适配器
	 */
	class CardAdapter extends BaseAdapter {@Override
		public int getCount() {
			// Returns 0 while the list is null, so the popup can open before any cards have
			// loaded.
			return cardList == null ? 0 : cardList.size();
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
			// Each row is inflated fresh rather than reusing convertView, and shows only the
			// card's masked number.
			View v = View.inflate(context, R.layout.myspinner_dropdown_items,
					null);
			TextView tv = (TextView) v.findViewById(R.id.text1);
			tv.setTextSize(20);
			tv.setText(cardList.get(position).getPrepaidCardMask());
			return v;
		}

	}
}
