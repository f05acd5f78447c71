/*
 * Shows merchants near the current location, filtered by category, area, circle, card type and
 * sort choices, or found by a keyword. The filter fields (type, quyu, circleId, cardtype, juli)
 * are set by popup picks, the category grid and onResume. Each of those changes clears lts, the
 * accumulated rows, and calls getLBSdata for page 1. Each reply appends its rows to lts, rebinds
 * the list, stretches it to full height inside the scroll view, and sets the footer to offer or
 * refuse another page. spinnerData fills four drop-down lists and getSosoCircleType fills the
 * circle list; mHandler switches between the loading, failed and content views.
 */
package com.zalnotix.shanglian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.adapter.ClassifySpinnerAdapter;
import com.zalnotix.shanglian.adapter.SosoAdapter;
import com.zalnotix.shanglian.adapter.SosoDistanceListAdapter;
import com.zalnotix.shanglian.adapter.SosoListAdapter;
import com.zalnotix.shanglian.common.AppFinal;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.BusinessCircleModel;
import com.zalnotix.shanglian.model.ShopsModel;
import com.zalnotix.shanglian.model.SosoModel;
import com.zalnotix.shanglian.model.SosoSpinnerListModel;
import com.zalnotix.shanglian.model.SosoSpinnerModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.parser.SosoSpinnerParser;
import com.zalnotix.shanglian.util.NetWorkUtil;
import com.zalnotix.shanglian.util.UIUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类显示界面
 *
 */
public class SearchActivity extends Activity {
	private Context context;

	/**
	 * Filter values read by getLBSdata. There, "0" keys and "全部区域" become null and are not sent;
	 * resetSpinner sets them all to empty strings, which are sent.
	 */
	private String juli = "0",type,quyu,cardtype,circleId;//距离，分类,区域,卡类型,商圈
	/**
	 * startPage is the page last requested. count and counts both take totalCount from the last
	 * merchant reply, and only counts decides the footer state.
	 */
	private int startPage = 1, count, counts = 0;//初始化页数-- 商户总数--商户数量

	/**
	 * Filled by getSosoFunction with eight grid entries; a grid position indexes this list.
	 */
	private List<SosoModel> sosoList;

	private PopupWindow popupWindow;// 下拉框布局
	private Button btn_refresh;// 刷新按钮
	private ScrollView scrollView_content;
	
	private ImageView img_load;// 加载图标
	private RelativeLayout relative_loading;// 加载布局
	private RelativeLayout relative_loadFailed;// 加载失败布局
	private LinearLayout layout,linear_gengduo;//加载更多
	private TextView classifyText, areaText, shanglianText, distanceText,soso_gengduo;// 选择文本
	private TextView tv_soso_circle;//商圈
	private ImageView classifyImage, areaImage, shanglianImage, distanceImage;// 选择图标
	private LinearLayout spinnerlayout;
	private GridView sosoTypeGrid;//类型
	private ListView sosoListView,sosolv;//商户
	private View iv_gengduo,iv_search_no,ll_soso_circle;
	private SosoListAdapter sosoListAdapter;// gridview适配器

	private ClassifySpinnerAdapter cassifyadapter, areaAdapter, shanglianAdapter, distanceAdapter,circleAdapter;

	/**
	 * Rows of the latest merchant reply only; lts gathers them across pages.
	 */
	private List<ShopsModel.ShopsDetails> lt;
	private List<SosoSpinnerModel> classifyList, areaList, shanglianList, distanceList,circleList;//分类-区域-卡类型-排序-商圈

	/**
	 * oldIndex stays -1 until the first grid tap. selectIndexs holds the chosen row of each popup:
	 * 0 category, 1 area, 2 circle, 3 card type, 4 sort.
	 */
	private int oldIndex = -1, selectIndexs[];
	private String zuobiao;//坐标点
	private Boolean dataLoaded = false,flag1 = false,flag2 = false,flag3 = false,flag4 = false;
	/**
	 * Every row shown so far, page after page. The list adapter and MyListItemener both index into
	 * it. getLBSdata only appends, so each new query must clear it first.
	 */
	private List<ShopsModel.ShopsDetails> lts;//为返回数据商户信息
	
	/**
	 * Sent as keyword only when getLBSdata runs in search mode.
	 */
	public String searchkey;
	private Resources resources;// 资源对象
	private View oldView;
	/**
	 * searchSent: the last request was a keyword search. nextPageOffered: a further page was
	 * offered. filterPending: the next spinnerData call should send a filtered request.
	 */
	private Boolean searchSent=false,nextPageOffered=false,filterPending=false;//查询 

	//搜索
	public static SearchActivity instance = null;
	/**
	 * Mode of the last getLBSdata call; the load-more click repeats it.
	 */
	private boolean isSearch;
	
	/**
	 * Time of the last back press that showed the exit hint.
	 */
	private long mExitTime;// 按物理返回键退出程序
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when a merchant reply arrives as null.
			case 81:// 加载失败
				loadingFailed();
				break;
			case 94:// 数据已加载
				dataLoaded = true;
				break;
			}

			// dataLoaded is set only by message 94. Any other what value leaves the views as they are.
			if (dataLoaded) {
				scrollView_content.setVisibility(View.VISIBLE);
				relative_loading.setVisibility(View.GONE);
				relative_loadFailed.setVisibility(View.GONE);
				dataLoaded = false;
				linear_gengduo.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soso);
		instance = this;
		BaseApplication.getInstance().addActivity(this);
		context = this;
		resources = context.getResources();
		// findViews must come first: loading touches its views, and getSosoFunction appends to the
		// sosoList it creates.
		findViews();
		loading();

		classifyList = new ArrayList<SosoSpinnerModel>();
		sosoListAdapter = new SosoListAdapter(context, getSosoFunction());
		sosoTypeGrid.setAdapter(sosoListAdapter);


		// 商户列表条目点击事件
		sosoListView.setOnItemClickListener(new MyListItemener());
		// 分类条目点击监听
		sosoTypeGrid.setOnItemClickListener(new MyGridviewOnclick());

		// Allocated before getSosoCircleType and the spinnerData replies, which read it for each
		// adapter's starting row.
		selectIndexs = new int[5];
		// Fallback coordinate in the same "longitude,latitude" order that is built from
		// locationModel.
		if(BaseApplication.locationModel==null){
			zuobiao="114.014868,22.540891";
			UIUtil.toast(context, "网络不可用，请检查网络");
		}else{
			zuobiao = BaseApplication.locationModel.getLongitude() + ","+ BaseApplication.locationModel.getLatitude();
		}
		
		if(zuobiao==null){
			zuobiao = "114.014868,22.540891";
			UIUtil.toast(context, "网络不可用，请检查网络");
		}

		// When MainActivity carries a circle id, onResume resets the filters and loads instead, so
		// loading here as well would send the same query twice.
		if (MainActivity.instance.getCircleId() == null) {
			getLBSdata("1");
		}
		getSosoCircleType();
		spinnerData(1, null);
		spinnerData(2, null);
		spinnerData(3, null);
		spinnerData(4, null);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no network the method returns before the circle id from MainActivity is read, so
		// nothing is reloaded.
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if (MainActivity.instance.getCircleId() != null) {//重置spinner
			// resetSpinner blanks circleId and selectIndexs, so the circle values are applied only
			// after it.
			resetSpinner();
			circleId = MainActivity.instance.getCircleId();//商圈id
			selectIndexs[2] = MainActivity.instance.getCircleIndex();
			if (circleAdapter != null) {
				circleAdapter.setIndex(selectIndexs[2]);
			}
			tv_soso_circle.setText(MainActivity.instance.getCircleName());
			MainActivity.instance.setCircle();
			// Cleared before the reload because getLBSdata appends to lts.
			lts.clear();
			getLBSdata("1");
		}

	}
	/**
	 * 所有spinner归位(0)
	 */
	public void resetSpinner(){
		// Only cassifyadapter is null-checked; the other four adapters are reset alongside it, and
		// the grid adapter is redrawn.
		if (cassifyadapter != null) {
			cassifyadapter.setIndex(0);
			areaAdapter.setIndex(0);
			shanglianAdapter.setIndex(0);
			distanceAdapter.setIndex(0);
			circleAdapter.setIndex(0);
			sosoListAdapter.notifyDataSetChanged();
		}
		// A new array puts all five selections back to row 0.
		selectIndexs = new int[5];
	    classifyText.setText("分类");
	    areaText.setText("区域");
	    tv_soso_circle.setText("商圈");
	    shanglianText.setText("卡类型");
	    distanceText.setText("排序");
		// Empty strings, not null, so getLBSdata still sends them, for example industryType "" and
		// circleId "".
		juli="";
		type="";
		quyu="";
		circleId="";
		cardtype="";
		
	}
	

	/**
	 * 设置当前经纬度
	 */
	public void setZuobiao() {
		// Needs a non-null BaseApplication.locationModel.
		zuobiao = BaseApplication.locationModel.getLongitude() + ","
				+ BaseApplication.locationModel.getLatitude();
	}

	/**
	 * list 高
	 * 
	 * @param listView
	 */
	public void gaodu(ListView listView) {
		// Sums each row's measured height plus the dividers and fixes the list to that height, so
		// every row shows inside scrollView_content. For example, three 120-px rows with 2-px
		// dividers give 360 + 2×2 = 364.
		float zong = 0;
		ListAdapter adapter = listView.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			v.measure(0, 0);
			zong = zong + v.getMeasuredHeight();
		}
		float fengge = listView.getDividerHeight() * (count - 1);
		zong = zong + fengge;
		ViewGroup.LayoutParams par = listView.getLayoutParams();
		par.height = (int) zong;
		listView.setLayoutParams(par);
	}

	/**
	 * 选择列表跳转监听事件
	 * 
	 * @param i
	 */
	public void sosoMenuListener(int i) {
		// Maps a grid position to a category code, in the same order as getSosoFunction and the
		// keys in getSosoPinnerType. For example, position 3 sets "11". A position outside 0–7
		// leaves type unchanged but still reloads.
		switch (i) {
		case 0:
			type = "01";
			break;
		case 1:
			type = "02";
			break;
		case 2:
			type = "03";
			break;
		case 3:
			type = "11";
			break;
		case 4:
			type = "06";
			break;
		case 5:
			type = "05";
			break;
		case 6:
			type = "09";
			break;
		case 7:
			type = "12";
			break;
		}
		// A new query: page numbering restarts and earlier rows are dropped before page 1 is
		// requested.
		startPage = 1;
		lts.clear();
		getLBSdata("1");
	}

	/**
	 * 获取布局中各种的信息
	 * 
	 * @param listType
	 *            1:获取卡类型信息，2：获取分类信息，3：获取排序方式信息，4：获取区域信息
	 */
	public void spinnerData(int listType, final String filter) {
		// Every call builds the same base fields; only lists 2 and 4 add an extensionInfo JSON
		// object.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("charset", "utf-8");
		dataMap.put("serviceType", "BM0017");
		dataMap.put("version", "V1.2.0");
		HashMap<String, String> extensionMap = new HashMap<String, String>();
		if (listType == 2) {
			extensionMap.clear();
			// filterPending is one-shot. Only a popup click sets it, and each branch that reads it clears
			// it. Later calls with filter == null, such as the refresh button's, fall to the
			// unfiltered else branch.
			if (filterPending == true && filter == "全部区域") {
				 dataMap.put("dataType", "2");
				 extensionMap.put("isStatistics", "1");
				 extensionMap.put("industryType", "");
				 extensionMap.put("district", filter);
				 filterPending = false;
			} else if (filterPending == true && filter != null) {
				 dataMap.put("dataType", "4");
				 extensionMap.put("isStatistics", "1");
				 extensionMap.put("industryType", "");
				 extensionMap.put("district", filter);
				 filterPending = false;
			}else{
				dataMap.put("dataType", listType + "");
				extensionMap.put("isStatistics", "1");
				extensionMap.put("industryType", "");
				extensionMap.put("district", "");
			}
			Gson gson = new Gson();
			String extensionInfo = gson.toJson(extensionMap);
			dataMap.put("extensionInfo", extensionInfo);
		} else if (listType == 4) {
			extensionMap.clear();
			// Reached after a category pick. A real category key asks for dataType 2 with that key
			// as industryType; the catch-all key "0" asks for dataType 4 with no filter.
			if (filterPending == true && filter != "0") {
				 dataMap.put("dataType", "2");
				 extensionMap.put("isStatistics", "1");
				 extensionMap.put("industryType", filter);
				 extensionMap.put("district", "");
				 filterPending = false;
			}else if (filterPending == true && filter == "0"){
				 dataMap.put("dataType", "4");
				 extensionMap.put("isStatistics", "1");
				 extensionMap.put("industryType", "");
				 extensionMap.put("district", "");
				 filterPending = false;
			}else{
				dataMap.put("dataType", listType + "");
				extensionMap.put("isStatistics", "1");
				extensionMap.put("industryType", "");
				extensionMap.put("district", "");
			}
			Gson gson = new Gson();
			String extensionInfo = gson.toJson(extensionMap);
			dataMap.put("extensionInfo", extensionInfo);
		} else {
			extensionMap.clear();
			dataMap.put("dataType", listType + "");
		}
		// The reply is parsed by SosoSpinnerParser into a SosoSpinnerListModel.
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = dataMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.merchant-api.example:1443/command";
		SosoSpinnerParser spinnerParser = new SosoSpinnerParser();
		requestVo.jsonParser = spinnerParser;

		RequestSender requestSender = new RequestSender(context);
		requestSender.postUrlByHttpsPost(requestVo,
				new ReqDataCallback<SosoSpinnerListModel>() {
					@Override
					public void processData(SosoSpinnerListModel paramObject,
							boolean paramBoolean) {
						// A null reply changes nothing, and each list keeps its previous adapter.
						if (paramObject != null) {
							String failureDetail = paramObject
									.getFailureDetail();
							if (!"".equals(failureDetail)) {
								UIUtil.toast(context, failureDetail);
							} else {
								// The reply is routed by listType, the list asked for, not by the
								// dataType sent. So spinnerData(4, key) after a category pick
								// rebuilds the area list, and spinnerData(2, name) after an area
								// pick rebuilds the category list.
								switch (listType) {
								// Each case puts a catch-all entry at index 0, with keys "3", "0",
								// "-1" and "0" for lists 1 to 4. showPopWindow treats row 0 of the
								// card and sort lists as no filter.
								case 1:
									SosoSpinnerModel sosoModel = new SosoSpinnerModel();
									sosoModel.setDataKey("3");
									sosoModel.setDateValue("全部类型");
									shanglianList = paramObject.getList();
									shanglianList.add(0, sosoModel);
									// Each reply builds a new adapter that starts at the stored
									// selection. An open popup keeps the adapter it was opened
									// with until it is opened again.
									shanglianAdapter = new ClassifySpinnerAdapter(
											context, shanglianList,
											selectIndexs[3], false);
									mHandler.sendEmptyMessage(90);
									break;
								case 2:
									SosoSpinnerModel sosoModel2 = new SosoSpinnerModel();
									sosoModel2.setDataKey("0");
									sosoModel2.setDateValue("全部分类");
									classifyList = paramObject.getList();
									classifyList.add(0, sosoModel2);
									cassifyadapter = new ClassifySpinnerAdapter(
											context, classifyList,
											selectIndexs[0], true);
									mHandler.sendEmptyMessage(91);
									break;
								case 3:
									distanceList = paramObject.getList();
									SosoSpinnerModel sosoModel3 = new SosoSpinnerModel(
											"-1", "默认排序");
									distanceList.add(0, sosoModel3);
									distanceAdapter = new ClassifySpinnerAdapter(
											context, distanceList,
											selectIndexs[4], false);
									break;
								case 4:
									SosoSpinnerModel sosoModel4 = new SosoSpinnerModel();
									sosoModel4.setDataKey("0");
									sosoModel4.setDateValue("全部区域");
									areaList = paramObject.getList();
									areaList.add(0, sosoModel4);
									areaAdapter = new ClassifySpinnerAdapter(
											context, areaList, selectIndexs[1],
											true);
									mHandler.sendEmptyMessage(93);
									break;
								}

							}
						}
					}
				});

	}

	/**
	 * 寻找ID
	 */
	private void findViews() {
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		scrollView_content = (ScrollView) findViewById(R.id.scrollView_content);
		img_load = (ImageView) findViewById(R.id.img_load);
		relative_loading = (RelativeLayout) findViewById(R.id.relative_loading);
		relative_loadFailed = (RelativeLayout) findViewById(R.id.relative_loadingFailed);

		sosoListView = (ListView) findViewById(R.id.soso_listView);
		sosoTypeGrid = (GridView) findViewById(R.id.soso_grid);
		// Created here, so findViews must run before getSosoFunction and before any reply appends
		// to lts.
		sosoList = new ArrayList<SosoModel>();
		lt = new ArrayList<ShopsModel.ShopsDetails>();
		lts = new ArrayList<ShopsModel.ShopsDetails>();
		linear_gengduo = (LinearLayout) findViewById(R.id.linear_gengduo);
		iv_gengduo = findViewById(R.id.iv_gengduo);
		iv_search_no=findViewById(R.id.iv_search_no);
		soso_gengduo = (TextView) findViewById(R.id.soso_gengduo);
		// 加载更多
		linear_gengduo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Hidden until the reply's message 94 shows it again, so a second tap cannot ask
				// for the same page.
				linear_gengduo.setVisibility(View.GONE);
				// Incremented before the request, so page n+1 appends to the n pages already in
				// lts.
				startPage = startPage + 1;
				System.out.println("======>startPage"+startPage);
				// Repeats the current mode, search or filter. refresh false keeps the list visible
				// instead of switching to the loading screen.
				getLBSdata(startPage +"",isSearch,false);
			}
			
		});

		classifyText = (TextView) findViewById(R.id.soso_classify);
		areaText = (TextView) findViewById(R.id.soso_area);
		shanglianText = (TextView) findViewById(R.id.soso_shanglian);
		distanceText = (TextView) findViewById(R.id.soso_distance);
		tv_soso_circle = (TextView) findViewById(R.id.tv_soso_circle);

		classifyImage = (ImageView) findViewById(R.id.classifyImage);
		areaImage = (ImageView) findViewById(R.id.areaImage);
		shanglianImage = (ImageView) findViewById(R.id.shanglianImage);
		distanceImage = (ImageView) findViewById(R.id.distanceImage);

		ll_soso_circle =  findViewById(R.id.ll_soso_circle);
		// Each text and image pair shares one listener, and clickListener passes the image, or the
		// circle layout, as the popup anchor.
		ll_soso_circle.setOnClickListener(clickListener);
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid);

		classifyText.setOnClickListener(clickListener);
		classifyImage.setOnClickListener(clickListener);
		areaImage.setOnClickListener(clickListener);
		areaText.setOnClickListener(clickListener);
		shanglianImage.setOnClickListener(clickListener);
		shanglianText.setOnClickListener(clickListener);
		distanceImage.setOnClickListener(clickListener);
		distanceText.setOnClickListener(clickListener);
		btn_refresh.setOnClickListener(clickListener);

	}

	/**
	 * 显示pop信息
	 * 
	 * @param v
	 * @param adapter
	 * @param datas
	 */
	private void showPopWindow(final View v,
			final ClassifySpinnerAdapter adapter,
			final List<SosoSpinnerModel> datas) {
		if (adapter == null) {// 该列表尚未返回，不弹出
			return;
		}
		int len = datas.size();
		System.out.println("=====>" + len);
		// Inflated once and reused. Each call binds a new click listener and adapter to the same
		// ListView.
		if (layout == null) {
			layout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.soso_popwindow_list, null);
		}

		sosolv = (ListView) layout.findViewById(R.id.soso_drop_listview);
		// The listener captures this call's anchor, adapter and data, so a pick applies to the
		// popup that is open.
		sosolv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setIndex(position);
				final String textStr = datas.get(position).getDateValue();

				isSearch=false;
				MainActivity.instance.setSearchkey();
				
				// v is the anchor from clickListener, never the text view, so text clicks end up
				// in these cases too.
				switch (v.getId()) {
				case R.id.classifyImage: // 分类选择
					type = classifyList.get(position).getDataKey();
					selectIndexs[0] = position;
					classifyText.setText(classifyList.get(position)
							.getDateValue());
					sosoListAdapter.notifyDataSetChanged();
					filterPending=true;
					classifyList.get(position).getDataKey();
					// Asks for the area list narrowed to this category key; filterPending makes
					// spinnerData send the filtered form.
					spinnerData(4, classifyList.get(position).getDataKey());
					System.out.println(type);
					break;
				case R.id.areaImage: // 区域选择

					quyu = textStr;
					selectIndexs[1] = position;
					areaText.setText(areaList.get(position).getDateValue());
					filterPending=true;
					areaList.get(position).getDateValue();
					// Asks for the category list narrowed to this area name, in the same filtered
					// form.
					spinnerData(2, areaList.get(position).getDateValue());

					break;
				case R.id.ll_soso_circle://商圈
					// No list request follows, so the other lists keep their contents.
					selectIndexs[2] = position;
					circleId = circleList.get(position).getDataKey();
					tv_soso_circle.setText(circleList.get(position).getDateValue());
					break;
				case R.id.shanglianImage: // 商联卡分类
					selectIndexs[3] = position;
					shanglianText.setText(shanglianList.get(position)
							.getDateValue());
					// Row 0 is the catch-all entry with key "3", so it maps to an empty cardtype.
					if(position==0){
						cardtype = "";
					}else{
					cardtype = shanglianList.get(position).getDataKey();
					}
					System.out.println("卡："+cardtype);
					break;
				case R.id.distanceImage: // 距离选择
					distanceText.setText(distanceList.get(position)
							.getDateValue());
					selectIndexs[4] = position;
					// Row 0 is the "-1" default entry: no distance value is sent and the label
					// goes back to "排序".
					if (position == 0) {
						juli = "";
						distanceText.setText("排序");
					} else {
						juli = distanceList.get(position).getDataKey();
					}
					break;
				}
				// Every pick, in any of the five popups, starts a fresh page-1 load.
				startPage = 1;
				lts.clear();
				getLBSdata("1");
				popupWindow.dismiss();
				// Set to null so that the next showPopWindow builds a new window.
				popupWindow = null;
			}
		});

		sosolv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Full-screen window; the translucent background from the ColorDrawable dims what lies
		// behind the list.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0x882D2D2D);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// Shifted left by the width of classifyText.
		popupWindow.showAsDropDown(v, -classifyText.getWidth(), 0);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				float y = event.getY();
				// A touch below y 500 px in popup coordinates closes the window and is consumed.
				// Other touches return false and reach the list.
				if (y > 500) {
					popupWindow.dismiss();
					flag = true;
				}
				return flag;
			}
		});
	}


	/**
	 * 获取商户信息
	 */
	private void getLBSdata(String startPage) {
		// First-page load in filter mode, with the loading screen shown.
		getLBSdata(startPage, false,true);
	}
	
	/**
	 * 获取商户信息
	 */
	public void getLBSdata(String startPage ,boolean isSearch ,boolean refresh) {
		this.isSearch = isSearch;
		// Only a refresh resets startPage. A load-more call keeps the page number its caller
		// already raised.
		if (refresh) {//刷新
			loading();
			nextPageOffered = false;// 新查询尚未给出下一页，搜索无结果时提示"没有找到"
			this.startPage = 1;// 新查询从第1页数起
		}
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("charset", "utf-8");
		dataMap.put("serviceType", "BQM002");
		dataMap.put("version", "V1.2.0");
		dataMap.put("responseParams",
				"failureDetail^merchantName^merchantAbb^merchantNo^platform^district^logoUrl^rangKM^businessCircle^preferentialType^cardTypes^preferentialIntro^discount");
		dataMap.put("custMapCoordinates", zuobiao);
		dataMap.put("scope", "1000000");
		dataMap.put("distance", juli);
		dataMap.put("startPage", startPage);
		// Five rows per page. With totalCount 12, pages 1, 2 and 3 bring 5, 5 and 2 rows.
		dataMap.put("pageCount", "5");
		if (!isSearch) {
			// A juli of "1" adds the member session key, so BaseApplication.userModel must be set
			// whenever that sort is chosen.
			if ("1".equals(juli)) {
				dataMap.put("memberSessionKey",
						BaseApplication.userModel.getMemberSessionKey());
			}
			// "0" is the key of the "全部商圈" entry, so choosing all circles sends no circleId.
			if (!"0".equals(circleId)) {
				dataMap.put("circleId", circleId);
			}
			// The catch-all category key is turned to null in the field itself, so it stays null
			// until a new pick sets it.
			if ("0".equals(type)) {
				type = null;
			}
			 if (type != null) {
			dataMap.put("industryType", type);
			 }
			if ("全部区域".equals(quyu)) {
				quyu = null;
			}
			if (quyu != null) {
				dataMap.put("district", quyu);
			}
			if("0".equals(cardtype)){
				cardtype = null;
			}
			if (cardtype != null&cardtype != "0") {
				dataMap.put("cardType", cardtype);
			}
		}else{
			dataMap.put("keyword", searchkey);
			searchSent = true;
		}

		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = dataMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.merchant-api.example:1443/command";

		CommonParser<ShopsModel> parser = new CommonParser<ShopsModel>(
				ShopsModel.class);
		requestVo.jsonParser = parser;

		RequestSender requestSender = new RequestSender(context);
		requestSender
				.postUrlByHttpsPost(requestVo, new ReqDataCallback<ShopsModel>() {
					@Override
					public void processData(ShopsModel paramObject,
							boolean paramBoolean) {
						
						// Message 81 switches to the failed screen.
						if (paramObject == null) {
							mHandler.sendEmptyMessage(81);
						} else {
							String message = paramObject.getFailureDetail();
							if (TextUtils.isEmpty(message)) {//1、返回商户信息   2、隐藏正在加载   3弹出"加载更多对象"
								lt.clear();//当前查询条件获取的数据集
								// Parsed with Integer.parseInt, so a totalCount that is not a
								// number throws.
								count = Integer.parseInt(paramObject.totalCount);//商户总数
								lt = paramObject.detail;//----》商户信息
								System.out.println("====>lt"+ String.valueOf(lt));
								for (int i = 0; i < lt.size(); i++) {
									ShopsModel.ShopsDetails md = lt.get(i);
									lts.add(md);
								}
								System.out.println("====>lts"+ String.valueOf(lts));
								// A new adapter over all of lts on each reply. gaodu then resizes
								// the list to fit the grown row count.
								sosoListView.setAdapter(new MySosoDistanceListAdapter(context, lts));
								gaodu(sosoListView);
								// Message 94 shows the content and the footer. The branches below
								// decide whether the footer can be clicked.
								mHandler.sendEmptyMessage(94);
								counts = Integer.parseInt(paramObject.totalCount);
								// searchSent is true only after a keyword search request. The two
								// search branches reset it so the next plain query is not treated
								// as a search.
								if(counts==0&&!searchSent){//非搜索结果为空,隐藏"加载更多"对象
									iv_search_no.setVisibility(View.VISIBLE);
									soso_gengduo.setTextColor(getResources().getColor(R.color.gray));
									soso_gengduo.setText("亲,没有更多的的商户了!");
									iv_gengduo.setVisibility(View.INVISIBLE);
									linear_gengduo.setClickable(false);
								}else if(counts==0&&searchSent&&nextPageOffered){//搜索结果为空,点击"加载更多"后为空,隐藏"加载更多"对象
									iv_search_no.setVisibility(View.VISIBLE);
									soso_gengduo.setTextColor(getResources().getColor(R.color.gray));
									soso_gengduo.setText("亲,没有更多的的商户了!");
									iv_gengduo.setVisibility(View.INVISIBLE);
									linear_gengduo.setClickable(false);
									searchSent=false;
									nextPageOffered=false;
								}else if(counts==0&&searchSent&&!nextPageOffered){//搜索结果为空,隐藏"加载更多"对象
									iv_search_no.setVisibility(View.VISIBLE);
									soso_gengduo.setTextColor(getResources().getColor(R.color.gray));
									soso_gengduo.setText("没有找到您想要的商户!");
									iv_gengduo.setVisibility(View.INVISIBLE);
									linear_gengduo.setClickable(false);
									searchSent=false;
								}else if(counts<=lts.size()){//商户已全部显示 隐藏"加载更多"对象
									iv_search_no.setVisibility(View.GONE);
									soso_gengduo.setTextColor(getResources().getColor(R.color.gray));
									iv_gengduo.setVisibility(View.INVISIBLE);
									soso_gengduo.setText("亲,没有更多的的商户了!");
									linear_gengduo.setClickable(false);
								}else{
									// nextPageOffered records that another page was offered. A later empty
									// search reply then shows "no more" instead of "not found".
									nextPageOffered=true;
									iv_search_no.setVisibility(View.GONE);
									soso_gengduo.setTextColor(getResources().getColor(R.color.red));
									iv_gengduo.setVisibility(View.VISIBLE);
									soso_gengduo.setText("点击加载更多");
									linear_gengduo.setClickable(true);
								}

							}else{
								UIUtil.toast(context, message);
							}
						}

					}
				});

	}

	/**
	 * 获取菜单信息
	 * 
	 * @return
	 */
	public List<SosoModel> getSosoFunction() {
		// Appends eight entries on each call, so a second call would double the grid. Their order
		// matches the positions in sosoMenuListener.
		SosoModel sosoModel = new SosoModel();
		sosoModel.setSosoImag(R.drawable.soso2);
		sosoModel.setSosoName("百货商超");
		sosoList.add(sosoModel);
		SosoModel sosoModel1 = new SosoModel();
		sosoModel1.setSosoImag(R.drawable.soso1);
		sosoModel1.setSosoName("餐饮美食");
		sosoList.add(sosoModel1);
		SosoModel sosoModel2 = new SosoModel();
		sosoModel2.setSosoImag(R.drawable.soso8);
		sosoModel2.setSosoName("娱乐休闲");
		sosoList.add(sosoModel2);
		SosoModel sosoModel3 = new SosoModel();
		sosoModel3.setSosoImag(R.drawable.soso4);
		sosoModel3.setSosoName("生活服务");
		sosoList.add(sosoModel3);
		SosoModel sosoModel4 = new SosoModel();
		sosoModel4.setSosoImag(R.drawable.soso7);
		sosoModel4.setSosoName("文体教育");
		sosoList.add(sosoModel4);
		SosoModel sosoModel5 = new SosoModel();
		sosoModel5.setSosoImag(R.drawable.soso5);
		sosoModel5.setSosoName("酒店票务");
		sosoList.add(sosoModel5);
		SosoModel sosoModel6 = new SosoModel();
		sosoModel6.setSosoImag(R.drawable.soso3);
		sosoModel6.setSosoName("汽车服务");
		sosoList.add(sosoModel6);
		SosoModel sosoModel7 = new SosoModel();
		sosoModel7.setSosoImag(R.drawable.soso6);
		sosoModel7.setSosoName("数码家电");
		sosoList.add(sosoModel7);
		return sosoList;
	}

	/*
	 * 获取类型
	 */
	public List<SosoSpinnerModel> getSosoPinnerType() {
		// Rebuilds classifyList from scratch: row 0 is the catch-all "0", then the same keys as
		// sosoMenuListener, so grid position p is list row p+1.
		classifyList.clear();
		SosoSpinnerModel sosoModel = new SosoSpinnerModel();
		sosoModel.setDataKey("0");
		sosoModel.setDateValue("全部分类");
		classifyList.add(sosoModel);
		SosoSpinnerModel sosoSpinner = new SosoSpinnerModel();
		sosoSpinner.setDataKey("01");
		sosoSpinner.setDateValue("百货商超");
		classifyList.add(sosoSpinner);
		SosoSpinnerModel sosoSpinner1 = new SosoSpinnerModel();
		sosoSpinner1.setDataKey("02");
		sosoSpinner1.setDateValue("餐饮美食");
		classifyList.add(sosoSpinner1);
		SosoSpinnerModel sosoSpinner2 = new SosoSpinnerModel();
		sosoSpinner2.setDataKey("03");
		sosoSpinner2.setDateValue("娱乐休闲");
		classifyList.add(sosoSpinner2);
		SosoSpinnerModel sosoSpinner3 = new SosoSpinnerModel();
		sosoSpinner3.setDataKey("11");
		sosoSpinner3.setDateValue("生活服务");
		classifyList.add(sosoSpinner3);
		SosoSpinnerModel sosoSpinner4 = new SosoSpinnerModel();
		sosoSpinner4.setDataKey("06");
		sosoSpinner4.setDateValue("文体教育");
		classifyList.add(sosoSpinner4);
		SosoSpinnerModel sosoSpinner5 = new SosoSpinnerModel();
		sosoSpinner5.setDataKey("05");
		sosoSpinner5.setDateValue("酒店票务");
		classifyList.add(sosoSpinner5);
		SosoSpinnerModel sosoSpinner6 = new SosoSpinnerModel();
		sosoSpinner6.setDataKey("09");
		sosoSpinner6.setDateValue("汽车服务");
		classifyList.add(sosoSpinner6);
		SosoSpinnerModel sosoSpinner7 = new SosoSpinnerModel();
		sosoSpinner7.setDataKey("12");
		sosoSpinner7.setDateValue("数码家电");
		classifyList.add(sosoSpinner7);
		return classifyList;
	}

	/**
	 * 获取商圈信息
	 */
	private void getSosoCircleType() {

		// Uses the cached circle data when it exists. Otherwise loadBusinessCircle fetches it,
		// stores it in AppFinal.circleModel and calls back into this method.
		if (AppFinal.circleModel != null) {
			circleList = new ArrayList<SosoSpinnerModel>();
			circleList.add(new SosoSpinnerModel("0", "全部商圈"));
			for (BusinessCircleModel.CircleModel item : AppFinal.circleModel.details) {
				circleList.add(new SosoSpinnerModel(item.circleId, item.circleName));
			}
			// Reads selectIndexs[2], so selectIndexs must exist before this runs.
			circleAdapter = new ClassifySpinnerAdapter(context, circleList, selectIndexs[2], false);
		} else {
			loadBusinessCircle();
		}
	}
	/**
	 * 正在加载
	 */
	private void loading() {
		relative_loading.setVisibility(View.VISIBLE);
		relative_loadFailed.setVisibility(View.GONE);
		scrollView_content.setVisibility(View.GONE);
		// The cast needs img_load's background to be an AnimationDrawable; any other drawable
		// throws ClassCastException.
		AnimationDrawable frameAnimation = (AnimationDrawable) img_load
				.getBackground();
		frameAnimation.start();
	}
	/**
	 * 加载失败
	 */
	private void loadingFailed() {
		scrollView_content.setVisibility(View.GONE);
		relative_loading.setVisibility(View.GONE);
		relative_loadFailed.setVisibility(View.VISIBLE);
	}

	/**刷新监听*/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 分类
			case R.id.soso_classify:
			case R.id.classifyImage:
				// Passing the field values at click time means a list whose reply has not arrived
				// has a null adapter, and showPopWindow returns.
				showPopWindow(classifyImage, cassifyadapter, classifyList);
				break;
			// 区域
			case R.id.soso_area:
			case R.id.areaImage:
				showPopWindow(areaImage, areaAdapter, areaList);
				break;
			// 商圈
			case R.id.ll_soso_circle:
				showPopWindow(ll_soso_circle, circleAdapter, circleList);
				break;
			// 商联卡类型
			case R.id.soso_shanglian:
			case R.id.shanglianImage:
				showPopWindow(shanglianImage, shanglianAdapter, shanglianList);
				break;
			// 排序方式
			case R.id.soso_distance:
			case R.id.distanceImage:
				showPopWindow(distanceImage, distanceAdapter, distanceList);
				break;
			// 刷新
			case R.id.btn_refresh:
				// Same network check as onResume; with no network nothing is reset or reloaded.
				if (!NetWorkUtil.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if(BaseApplication.locationModel==null){
					zuobiao="114.014868,22.540891";
					UIUtil.toast(context, "网络不可用,请检查网络");
				}else{
					zuobiao = BaseApplication.locationModel.getLongitude() + ","+ BaseApplication.locationModel.getLatitude();
					System.out.println("=====>zuobiao"+zuobiao);
				}
				if (zuobiao == null) {
					zuobiao = "114.014868,22.540891";
					UIUtil.toast(context, "网络不可用，请检查网络");
				}
				// Re-reads the location, starts from page 1 with lts cleared, and fetches all four
				// filter lists again. The filter fields keep their values.
				loading();
				startPage = 1;
				lts.clear();
				getLBSdata("1");
				spinnerData(1, null);
				spinnerData(2, null);
				spinnerData(3, null);
				spinnerData(4, null);
				break;
			}
		}

	};
	/**
	 * 加载商圈信息
	 */
	private void loadBusinessCircle() {

		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("charset", "utf-8");
		dataMap.put("serviceType", "BQM007");
		dataMap.put("version", "V1.2.0");

		RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.merchant-api.example:1443/command";
		requestVo.requestDataMap = dataMap;

		CommonParser<BusinessCircleModel> parser = new CommonParser<BusinessCircleModel>(
				BusinessCircleModel.class);
		requestVo.jsonParser = parser;

		RequestSender requestSender = new RequestSender(context);
		requestSender.postUrlByHttpsPost(requestVo, new ReqDataCallback<BusinessCircleModel>() {
					@Override
					public void processData(BusinessCircleModel paramObject, boolean paramBoolean) {

						// Message 83 matches no case in mHandler, so a null reply leaves the views
						// as they are.
						if (paramObject == null) {
							mHandler.sendEmptyMessage(83);
						} else {
							String errorCode = paramObject.getErrorCode();
							// A non-empty errorCode is checked before failureDetail, and either
							// one is shown as a toast.
							if (!TextUtils.isEmpty(errorCode)) {
								UIUtil.toast(context, errorCode);
							} else {
								String message = paramObject.getFailureDetail();
								if (!TextUtils.isEmpty(message)) {
									UIUtil.toast(context, message);
								} else {
									// Message 94 switches to the content view before the circle
									// list is rebuilt from the new data.
									mHandler.sendEmptyMessage(94);
									AppFinal.circleModel = paramObject;
									getSosoCircleType();
								}
							}
						}
					}
				});

	}

	/**
	 * 清掉数据
	 */
	public void clearData() {
		// Empties the accumulated rows. The list on screen is not rebound until the next merchant
		// reply.
		if (lts != null) {
			lts.clear();
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// 两秒内连按两次返回键则退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses less than 2000 ms apart exit. For example, presses at t and t+1500 end
			// the app; a second press at t+2500 only shows the hint again and resets mExitTime.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				UIUtil.toast(context, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				// 退出程序
				BaseApplication.getInstance().onTerminate();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 商户列表条目跳转-商户详情界面
	 */
	class MyListItemener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SearchActivity.this.context,ShopDetailsActivity.class);
			// position indexes lts, the same list the adapter shows, so the row and the merchant
			// line up.
			ShopsModel.ShopsDetails model = lts.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("merchantNo", model.merchantNo);
			bundle.putString("platform", model.platform);
			intent.putExtras(bundle);
			SearchActivity.this.context.startActivity(intent);
		}

	}

	/**
	 * 商户分类列表（GridView）条目点击事件监听
	 */
	class MyGridviewOnclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MainActivity.instance.setSearchkey();
			// The first tap highlights its cell. A tap on another cell restores the old cell to
			// white and highlights the new one. Tapping the same cell again leaves the colours as
			// they are but still reloads.
			if (oldIndex == -1) {
				oldIndex = position;
				view.setBackgroundColor(resources
						.getColor(R.color.app_body_bg));
				oldView = view;
			} else if (oldIndex != position) {
				oldIndex = position;
				oldView.setBackgroundColor(resources.getColor(R.color.white));
				view.setBackgroundColor(resources.getColor((R.color.app_body_bg)));// 改变背景颜色
				oldView = view;
			}
			// Forces filter mode before sosoMenuListener reloads page 1 with the new type.
			isSearch = false;
			sosoMenuListener(position);
			classifyText.setText(sosoList.get(position).getSosoName());
			selectIndexs[0] = position;
			if (cassifyadapter != null) {// 分类列表尚未返回时没有适配器
				// Puts the category popup's highlighted row back to row 0, while the label shows
				// the grid's name.
				cassifyadapter.setIndex(0);
			}
		}
	}

	/** 
	 * SOSO 显示图标          
	 */
	class MySosoAdapter extends SosoAdapter{

		public MySosoAdapter(Context context, List<SosoModel> sosoList) {
			super(context, sosoList);
		}
		
	}
	/**
	 * SOSO 商户列表显示
	 */
	class MySosoDistanceListAdapter extends SosoDistanceListAdapter{

		public MySosoDistanceListAdapter(Context context,
				List<ShopsModel.ShopsDetails> shops) {
			super(context, shops);
		}

	}
	
	
	
}
