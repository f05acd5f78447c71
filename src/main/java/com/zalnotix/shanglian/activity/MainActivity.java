/*
 * Hosts four bottom tabs in a TabHost, each running its own activity, and keeps a shared title bar
 * in step with the selected tab. On creation it checks for updates, stores itself in the static
 * instance field and registers with the activity managers. It then builds the tabs, requests the
 * unread message count when a user is logged in, and picks the starting tab based on whether the
 * launching intent carried extras. A location callback fills the location text with the city,
 * falling back to "深圳". Search text typed in the title bar is pushed straight into
 * SearchActivity.instance, and the circle fields hold a selection that public setters and getters
 * store and read back.
 */
package com.zalnotix.shanglian.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.ScreenManager;
import com.zalnotix.shanglian.listener.UserModelListener;
import com.zalnotix.shanglian.model.MessageModel;
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.util.LocationUtil;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity {

	private RadioGroup mainTab;
	private RadioButton home;
	private RadioButton rb_search;
	private RadioButton rb_shanglian;
	private RadioButton jingxuanRbt;
	private Context context;
	/**
	 * The tab index, 0 to 3, in the order initIntent adds the tabs. The radio listener and setTab
	 * set it, and changeTitleRightBtn applies it to the TabHost.
	 */
	private int currentTab = 0;
	private long clickTime = 0;
	/**
	 * initIntent reuses this field in turn for each tab's content intent.
	 */
	private Intent intent;

	private ImageView loginBtn, messageBtn,iv_search;
	private TextView titleText;
	private TextView localText,message_count; // 右边显示定位
	private TextView messageCountText;
	private TabHost tabhost;
	private EditText et_search;
	private View rl_search;
	private String searchkey;
	/**
	 * setCircle(id, name, position) fills these three fields. setCircle() clears only the id and
	 * name.
	 */
	private String circleName;
	private String circleId;
	private int circleIndex;
	private List<MessageModel> messList;

	/**
	 * Static handle to the most recently created MainActivity, assigned in onCreate.
	 */
	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//友盟自动升级检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
		context = this;
		BaseApplication.getInstance().addActivity(this);
		instance = this;
		ScreenManager.getScreenManager().addActivity(this);
		tabhost = getTabHost();
		// findViews must run before MessageCount and before the radio buttons are checked below,
		// because the count callback and the tab listener use the views it looks up.
		findViews();
		initIntent();
		MessageCount();
		Bundle bd = this.getIntent().getExtras();
		// 进入上链界面
		if (bd != null) {

			String identifying = (String) bd.get("identifying");

			rb_shanglian.setChecked(true);
			tabhost.setCurrentTab(2);

		} else { // 默认进入精选
			home.setChecked(true);
			tabhost.setCurrentTab(0);
		}

		// Without a location helper, the fallback city appears at once. With one, the callback
		// shows the city or, on a null result, the same fallback. The result is also stored in
		// BaseApplication.locationModel, which the tab listener reads when tabs 0 and 1 are
		// chosen.
		if (BaseApplication.locationUtil != null) {
			
			BaseApplication.locationUtil.getLocation(context,
					new LocationUtil.LocationCallBack() {

						@Override
						public void getLocation(BDLocation bdLocation) {
							BaseApplication.locationModel = bdLocation;
							if (bdLocation != null) {
								String addStr = bdLocation.getCity();
								// SearchActivity is refreshed only when its static instance has
								// been set.
								if(SearchActivity.instance  !=null){
								SearchActivity.instance.setZuobiao();
								}
								localText.setText(addStr); 
							} else{
								localText.setText("深圳"); 
							}

						}
					});
		} else {
			localText.setText("深圳");

		}


	}

	private void findViews() {
		mainTab = (RadioGroup) findViewById(R.id.bottom_menu_grp);
		home = (RadioButton) findViewById(R.id.rb_jingxuan);
		rb_search = (RadioButton) findViewById(R.id.rb_search);
		rb_shanglian = (RadioButton) findViewById(R.id.rb_shanglian);
		loginBtn = (ImageView) findViewById(R.id.login_btn);
		messageBtn = (ImageView) findViewById(R.id.message_btn);
		titleText = (TextView) findViewById(R.id.main_tab_title_text);
		localText = (TextView) findViewById(R.id.location);
		messageCountText = (TextView) findViewById(R.id.message_count);

		loginBtn.setOnClickListener(clickListener);
		messageBtn.setOnClickListener(clickListener);

		mainTab.setOnCheckedChangeListener(bottomGroupListener);

		// 消息个数
		message_count = (TextView) findViewById(R.id.message_count);
		messList = new ArrayList<MessageModel>();

		// 搜索

		rl_search = findViewById(R.id.rl_search);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(clickListener);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the GO action is consumed: the keyboard is hidden and, for a non-empty
				// trimmed query, the search tab clears its data, resets its spinner and loads
				// again. Returning true for GO even on an empty query marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					searchkey = et_search.getText().toString().trim();

					if (!TextUtils.isEmpty(searchkey)) {
						SearchActivity.instance.searchkey = searchkey;
						SearchActivity.instance.clearData();
						SearchActivity.instance.resetSpinner();

						SearchActivity.instance.getLBSdata("1", true, true);
					}
					flag = true;
				}
				return flag;
			}
		});

	}

	// 为每个底部图标添加对应的页面
	private void initIntent() {
		// Tabs are added in the order that currentTab indexes: CarefullyChosenActivity 0,
		// SearchActivity 1, ShanglianbaoActivity 2, MyInfoActivity 3.
		intent = new Intent(context, CarefullyChosenActivity.class);
		tabhost.addTab(tabhost
				.newTabSpec("iHome")
				.setIndicator(
						getResources().getString(R.string.main_jingxuan),
						getResources().getDrawable(
								R.drawable.main_tab_bottom_jingxuan))
				.setContent(intent));

		intent = new Intent(context, SearchActivity.class);
		tabhost.addTab(tabhost
				.newTabSpec("iNews")
				.setIndicator(getResources().getString(R.string.main_search),
						getResources().getDrawable(
								R.drawable.main_tab_bottom_search))
				.setContent(intent));

		intent = new Intent(context, ShanglianbaoActivity.class);

		tabhost.addTab(tabhost
				.newTabSpec("iInfo")
				.setIndicator(
						getResources().getString(R.string.main_shanglian),
						getResources().getDrawable(
								R.drawable.main_tab_bottom_shanglian))
				.setContent(intent));
		intent = new Intent(context, MyInfoActivity.class);
		tabhost.addTab(tabhost
				.newTabSpec("iSearch")
				.setIndicator(getResources().getString(R.string.main_myself),
						getResources().getDrawable(
								R.drawable.main_tab_bottom_mine))
				.setContent(intent));

	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.message_btn:
				Intent intent = new Intent(context, MessageActivity.class);
				startActivity(intent);
				break;
			case R.id.login_btn:
				// changeTitleRightBtn re-shows currentTab and resets this button's image before
				// settings opens.
				intent = new Intent(context, SystemSetActivity.class);
				changeTitleRightBtn();
				startActivity(intent);
				break;
			case R.id.iv_search:
				searchkey = et_search.getText().toString().trim();

				// A non-empty query loads first and resets the spinner afterwards, the reverse of
				// the keyboard path. An empty query clears the search tab's key without reloading.
				if (!TextUtils.isEmpty(searchkey)) {
					SearchActivity.instance.searchkey = searchkey;
					SearchActivity.instance.clearData();
					SearchActivity.instance.getLBSdata("1",true,true);
					SearchActivity.instance.resetSpinner();
				} else {
					SearchActivity.instance.searchkey = null;
				}
				// The keyboard is hidden on both branches.
				InputMethodManager inputMethodManager = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						v.getApplicationWindowToken(), 0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tabs 0 and 1 show the location text again: the located city, or "深圳" before a location
	 * arrives. Tabs 2 and 3 leave it unchanged. An unknown id keeps the previous currentTab.
	 */
	private OnCheckedChangeListener bottomGroupListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_jingxuan:
				currentTab = 0;
				localText.setVisibility(View.VISIBLE);
				localText.setText(BaseApplication.locationModel != null ? BaseApplication.locationModel.getCity() : "深圳");
				rl_search.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(context.getResources().getString(
						R.string.main_jingxuan));
				
				break;
			case R.id.rb_search:
				currentTab = 1;
				localText.setVisibility(View.VISIBLE);
				localText.setText(BaseApplication.locationModel != null ? BaseApplication.locationModel.getCity() : "深圳");

				rl_search.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
				break;
			case R.id.rb_shanglian:
				currentTab = 2;
				rl_search.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(context.getResources().getString(
						R.string.main_shanglian));
				break;
			case R.id.rb_myinfo:
				currentTab = 3;
				rl_search.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(context.getResources().getString(
						R.string.main_myself));
				break;
			}
			// This runs for every checked change, including ids not listed above, so the TabHost
			// always moves to currentTab after a tap.
			changeTitleRightBtn();
		}
	};

	/**
	 * Only empties the search box and leaves SearchActivity's key as it is.
	 */
	public void setSearchkey() {
		et_search.setText("");
	}

	/**
	 * Both the radio listener and the settings click rely on this call to move the TabHost to
	 * currentTab, and it also restores the settings image on the right button.
	 */
	private void changeTitleRightBtn() {
		tabhost.setCurrentTab(currentTab);
			loginBtn.setImageResource(R.drawable.setting_btn_img);

	}

	/**
	 * Selects the search tab from outside by setting index 1, checking rb_search and showing the
	 * tab. The title text set here belongs to tab 1, where the radio listener hides titleText.
	 */
	public void setTab() {
		currentTab = 1;
		titleText.setText(context.getResources().getString(
				R.string.main_search));
		rb_search.setChecked(true);
		tabhost.setCurrentTab(currentTab);

	}

	// 获取消息个数
	private void MessageCount() {
		// The network is asked only when a user is logged in. Any value other than "0", including
		// null, shows the message button and puts that value in the badge, so "3" shows a badge
		// reading 3.
		if (BaseApplication.isUserLogin()) {
			BaseApplication.application.getInfoFromNet(context,
					new UserModelListener() {

						@Override
						public void getUserInfo(UserModel userModel) {
							String messageCount = userModel.getIsNewMessage();
							if ("0".equals(messageCount)){
								System.out.println(messageCount+"个人信息IsNewMessage值,没有新消息");
							}else {
								messageBtn.setVisibility(View.VISIBLE);
								message_count.setBackgroundResource(R.drawable.message_count);
								System.out.println(messageCount+"个人信息IsNewMessage值");
								message_count.setText(messageCount);
							}
							
							

						}
					});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Also empties the search box whenever a circle is chosen.
	 */
	public void setCircle(String circleId, String circleName, int position) {
		this.circleId = circleId;
		this.circleName = circleName;
		circleIndex = position;
		et_search.setText("");
	}

	public int getCircleIndex() {
		return circleIndex;
	}

	/**
	 * Clears the id and name but keeps circleIndex, so getCircleIndex still returns the last
	 * position.
	 */
	public void setCircle() {
		this.circleId = null;
		this.circleName = null;
	}

	public String getCircleId() {
		return circleId;
	}

	public String getCircleName() {
		return circleName;
	}

}
