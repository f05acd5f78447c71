/*
 * Shows a map of fuel stations near the user, with a swipeable strip of station cards below it. On
 * the first location fix the map centers on the user and runs a nearby search for "加油站". The
 * search callback builds MyOverlayManager, which draws stations from the "shopsDetailsList" intent
 * extra first and then the search hits. It fills oliLists and listMarkers in the same order and
 * rebuilds the pager adapter. Cards and markers share one index: a marker's z-index is its card
 * position, so a marker tap selects the card, and selecting a card recenters the map on its
 * station. A card's route button runs a driving search from the user's position, and its result
 * replaces any route drawn before.
 */
package com.zalnotix.shanglian.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.OilDataModel;
import com.zalnotix.shanglian.model.ShopsModel;
import com.zalnotix.shanglian.util.CustomDialog;
import com.zalnotix.shanglian.util.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the PoiSearch listener in onCreate, so nearby-search results come back through
 * onGetPoiResult and onGetPoiDetailResult on this activity.
 */
public class OilMapActivity extends Activity implements OnGetPoiSearchResultListener {
	// 地图相关
	private LocationClientOption.LocationMode locationMode;
	private Context mContext;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListener mLocationListener = new MyLocationListener();
	private BDLocation mLocation;
	/**
	 * Fixes keep arriving every 3000 ms; this flag limits the centering and the nearby search to
	 * the first one.
	 */
	private boolean isFirstLoc = true;
	private MapStatusUpdate mapStatusUpdate;
	/**
	 * Holds the marker most recently chosen, either by a tap or by paging the card strip.
	 */
	private Marker lastClickMarker;
	private DrivingRouteOverlay routeoverlay;
	/**
	 * Starts empty; onGetPoiResult replaces it with the "shopsDetailsList" extra when the activity
	 * was started with extras.
	 */
	private ArrayList<ShopsModel.ShopsDetails> details;
	// 搜索相关
	public PoiResult poiResult;
	List<PoiInfo> pois;
	private PoiSearch mPoiSearch = null;
	/**
	 * Page number passed to the nearby search; 0 asks for the first page of results.
	 */
	private int load_Index = 0;
	private String pageIndex = "1";
	// 路线搜索
	private RoutePlanSearch mSearch = null;
	private RouteLine route = null;
	private int first_point = 0;
	/**
	 * Stays null until the first fix; the location button, the distance figures and the route
	 * start point all read it.
	 */
	private LatLng user_ll; // 用户的位置
	// Marker 集合
	private List<Marker> listMarkers;
	private List<Marker> makerList;
	// 加油站信息集合
	private List<OilDataModel> oliLists;
	// 对话框
	private CustomDialog dialog_alter;
	private String zuobiao;

	// Views
	private ImageView titleRight;
	private TextView textViewTitle;
	private TextView textViewBack;
	private ImageButton imgBtn_location;
	private ViewPager view_page;
	private MapAdapter mapAdapter;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_oil);
		SDKInitializer.initialize(getApplicationContext());
		mContext = this;
		// Must run after setContentView, since it looks up the title bar, pager and map views by
		// id.
		setTitles();
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.oilmap_view);
		mBaiduMap = mMapView.getMap();
		// 添加一个list链表，加入多个Marker
		listMarkers = new ArrayList<Marker>();
		details = new ArrayList<ShopsModel.ShopsDetails>();
		oliLists = new ArrayList<OilDataModel>();

		// 当前位置
		mBaiduMap.setMyLocationEnabled(true);
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.bnavi_icon_location_fixed);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				true, mCurrentMarker));
		// 开启定位
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
		option.setLocationMode(locationMode);
		option.setOpenGps(true); // 打开gps
		// Asks for a new fix every 3000 ms, but MyLocationListener only acts on the first one.
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		// Requests Baidu lat/long coordinates, the same system the map and DistanceUtil use.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 初始化搜索
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 初始化模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(listener);

		// Card index to show once results are drawn; defaults to 0 when the intent has no
		// "position" extra.
		first_point = getIntent().getIntExtra("position", 0);

		// Kept until the first successful search result, when onGetPoiResult reads
		// "shopsDetailsList" from it.
		bundle = this.getIntent().getExtras();

	}

	private void setTitles() {
		view_page = (ViewPager) findViewById(R.id.view_page);
		imgBtn_location = (ImageButton) findViewById(R.id.imgbtn_home_arrow);

		mMapView = (MapView) findViewById(R.id.oilmap_view);
		mBaiduMap = mMapView.getMap();

		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("加油站");

		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);

		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		imgBtn_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first fix user_ll is null, so the button does nothing.
				if (null != user_ll) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(user_ll);
					mBaiduMap.animateMapStatus(u, 500);
				}
			}
		});

		// Paging to a card moves the map to that card's station; this relies on oliLists and
		// listMarkers having one entry per card at the same index.
		view_page.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 切换Page的监听
				BitmapDescriptor cbitmap;
				Boolean flag = oliLists.get(position).getFlag();
				Marker marker = listMarkers.get(position);
				// 设置地图的中心点
				LatLng point = oliLists.get(position).getmLatLng();
				cbitmap = BitmapDescriptorFactory.fromResource(R.drawable.station_red);

				View view = View.inflate(mContext, R.layout.popupinfo_small, null);
				View contentView = view.findViewById(R.id.gas_sation_name);
				TextView txt1 = (TextView) contentView;
				txt1.setText(marker.getTitle());

				Point p = mBaiduMap.getProjection().toScreenLocation(marker.getPosition());
				p.y -= 47;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

				// Reapplies the station's position and name to the marker at the same index,
				// records it as the last chosen marker, and pans the map to it over 500 ms.
				marker.setPosition(oliLists.get(position).getmLatLng());
				marker.setTitle(oliLists.get(position).getName());
				lastClickMarker = marker;

				mapStatusUpdate = MapStatusUpdateFactory.newLatLng(oliLists.get(position).getmLatLng());
				mBaiduMap.animateMapStatus(mapStatusUpdate, 500);

				super.onPageSelected(position);
			}

		});

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only reports failures; the details of a successful lookup are not used.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {

		// A null result or "not found" ends quietly, with no toast and the map left as it was.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		// 若获得该结果为正确结果，
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// 调用百度地图的覆盖物Api实现在地图上添加覆盖物
			poiResult = result;
			// Clears every overlay on the map, including markers and any drawn route, before the
			// markers are drawn again.
			mBaiduMap.clear();
			if (null != bundle) {
				// The cast expects the extra to hold an ArrayList of ShopsDetails; without extras,
				// details stays the empty list made in onCreate.
				details = (ArrayList<ShopsModel.ShopsDetails>) bundle.getSerializable("shopsDetailsList");
			}
			myOverlayManager = new MyOverlayManager(mBaiduMap, details);
			mBaiduMap.setOnMarkerClickListener(myOverlayManager);
			myOverlayManager.setResult(result);
			// addToMap builds its markers through getOverlayOptions, which also refills oliLists
			// and sets a new pager adapter, so the setCurrentItem call below runs once the pages
			// exist.
			myOverlayManager.addToMap();
			myOverlayManager.zoomToSpan();
			view_page.setCurrentItem(first_point);

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 如果搜索关键字有歧义，提示用户
			String strInfo = "在";
			// Builds a hint with a comma after each suggested city; for cities A and B the text
			// becomes "在A,B,找到结果".
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(mContext, strInfo, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 设定不同的Marker图标
	 */
	private BitmapDescriptor getBitmap(int index, int color) {
		// Maps a result index from 0 to 9 to numbered icons: color 0 picks the plain icon and
		// color 1 the "_p" variant. Index 11 gets the same icon for either color. Any other pair,
		// including index 10, returns null. getOverlayOptions calls it with the search-hit
		// position and color 0.
		BitmapDescriptor bitmap = null;

		if (index == 0 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_1);
		} else if (index == 0 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_1_p);
		} else if (index == 1 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_2);
		} else if (index == 1 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_2_p);
		} else if (index == 2 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_3);
		} else if (index == 2 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_3_p);
		} else if (index == 3 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_4);
		} else if (index == 3 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_4_p);
		} else if (index == 4 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_5);
		} else if (index == 4 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_5_p);
		} else if (index == 5 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_6);
		} else if (index == 5 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_6_p);
		} else if (index == 6 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_7);
		} else if (index == 6 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_7_p);
		} else if (index == 7 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_8);
		} else if (index == 7 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_8_p);
		} else if (index == 8 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_9);
		} else if (index == 8 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_9_p);
		} else if (index == 9 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_10);
		} else if (index == 9 && color == 1) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_10_p);
		} else if (index == 11 && color == 1) {
			// 给Marker设定图标
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.notcatpark);
		} else if (index == 11 && color == 0) {
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.notcatpark);
		}
		return bitmap;
	}

	@Override
	protected void onResume() {
		// The MapView must get the activity's lifecycle calls so it can pause and resume its
		// rendering.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and frees both search objects before the map view is destroyed.
		mLocClient.stop();
		mSearch.destroy();
		mPoiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores empty callbacks, and any callback that arrives when the map view is not set.
			if (location == null || mMapView == null) {
				return;
			}
			if (isFirstLoc) {
				isFirstLoc = false;
				mLocation = location;
				// Stored as "longitude,latitude"; a fix at latitude 39.9, longitude 116.4 gives
				// "116.4,39.9".
				zuobiao = location.getLongitude() + "," + location.getLatitude();
				// Accuracy comes from the fix's radius, while the heading is fixed at 100.
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				user_ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(user_ll);
				mBaiduMap.animateMapStatus(u, 500);
				// 搜索
				mPoiSearch.searchNearby(new PoiNearbySearchOption().location(user_ll).keyword("加油站").radius(10000)
						.pageNum(load_Index).pageCapacity(5));

			}

		}

		public void onReceivePoi(BDLocation arg0) {

		}

	}

	private void setMap(List<ShopsModel.ShopsDetails> list) {
		myOverlayManager = new MyOverlayManager(mBaiduMap, details);
		mBaiduMap.setOnMarkerClickListener(myOverlayManager);
		myOverlayManager.setResult(poiResult);
		myOverlayManager.addToMap();
		myOverlayManager.zoomToSpan();
	}

	private MyOverlayManager myOverlayManager;

	/**
	 * setResult must be called before addToMap, because getOverlayOptions reads result and throws
	 * if it is null.
	 */
	private class MyOverlayManager extends OverlayManager {

		private PoiResult result;

		public void setResult(PoiResult result) {
			this.result = result;
		}

		private List<ShopsModel.ShopsDetails> stations;

		public MyOverlayManager(BaiduMap bdmap, List<ShopsModel.ShopsDetails> stations) {
			super(bdmap);
			this.stations = stations;

		}

		/**
		 * Shows the station name in a popup 47 screen pixels above the marker, then pans the map
		 * to the marker and swipes the card strip to it. Returning true marks the tap as handled.
		 */
		@Override
		public boolean onMarkerClick(final Marker marker) {

			// view转化为bitmap
			View view = View.inflate(mContext, R.layout.popupinfo_small, null);
			View contentView = view.findViewById(R.id.gas_sation_name);
			TextView txt = (TextView) contentView;
			txt.setText(marker.getTitle());

			Point p = mBaiduMap.getProjection().toScreenLocation(marker.getPosition());
			p.y -= 47;
			LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

			InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), llInfo, -47, null);

			mBaiduMap.showInfoWindow(mInfoWindow);
			lastClickMarker = marker;
			mapStatusUpdate = MapStatusUpdateFactory.newLatLng(marker.getPosition());
			mBaiduMap.animateMapStatus(mapStatusUpdate, 500);

			// The z-index holds the card position set in getOverlayOptions, so the tapped marker
			// selects its own card.
			view_page.setCurrentItem(marker.getZIndex(), true);
			return true;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			List<OverlayOptions> ops = new ArrayList<OverlayOptions>();

			// Stores the hit list in the field pois and reads it below.
			pois = result.getAllPoi();
			BitmapDescriptor shanglianbitmap = BitmapDescriptorFactory.fromResource(R.drawable.station_blue);
			BitmapDescriptor cbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);

			// Cleared so each redraw rebuilds the card data from scratch, with intent-supplied
			// stations first and search hits after them.
			oliLists.clear();

			if (null != stations && !stations.isEmpty()) {

				OilDataModel mOilDataModel;
				LatLng ll;
				for (int i = 0; i < stations.size(); i++) {
					// 坐标格式为 "经度|纬度"
					String mapCoordinates = stations.get(i).mapCoordinates;
					// split takes a regex, so the pipe is escaped; "116.40|39.91" gives longitude
					// 116.40 and latitude 39.91. A value without a pipe or with a non-numeric part
					// throws here.
					String[] mapCoord = mapCoordinates.split("\\|");
					double latitude = Double.parseDouble(mapCoord[1]);
					double longitude = Double.parseDouble(mapCoord[0]);
					ll = new LatLng(latitude, longitude);
					mOilDataModel = new OilDataModel();
					mOilDataModel.setAddress(stations.get(i).address);
					mOilDataModel.setName(stations.get(i).merchantName);
					// Uses the distance text supplied with the station as is. Flag true makes the
					// card show the red discount notice.
					mOilDataModel.setDistance(stations.get(i).rangKM);
					mOilDataModel.setFlag(true);
					mOilDataModel.setmLatLng(ll);
					oliLists.add(mOilDataModel);
					OverlayOptions opA = new MarkerOptions().position(ll).icon(shanglianbitmap);
					ops.add(opA);
					Marker marker = (Marker) (mBaiduMap.addOverlay(opA));
					marker.setPosition(ll);
					marker.setTitle(stations.get(i).merchantName);
					listMarkers.add(marker);
					// The z-index equals the card position, so onMarkerClick can map a tap back to
					// this entry.
					marker.setZIndex(i);

				}

			}

			for (int i = 0; i < pois.size(); i++) {
				LatLng mLatLng = new LatLng(pois.get(i).location.latitude, pois.get(i).location.longitude);
				OilDataModel mOilDataModel = new OilDataModel();
				mOilDataModel.setAddress(pois.get(i).address);
				mOilDataModel.setName(pois.get(i).name);
				// DistanceUtil returns meters, divided here into kilometers and shown with two
				// decimals; 2345.6 m becomes 2.3456 and is shown as "2.35".
				Double dista = DistanceUtil.getDistance(user_ll, pois.get(i).location) / 1000;
				DecimalFormat df = new DecimalFormat("0.00");
				String formatdista = df.format(dista);
				mOilDataModel.setDistance(formatdista);
				mOilDataModel.setFlag(false);
				mOilDataModel.setmLatLng(mLatLng);
				oliLists.add(mOilDataModel);

				OverlayOptions op = new MarkerOptions().position(pois.get(i).location).icon(getBitmap(i, 0));// 设置Icon
				ops.add(op);
				Marker marker = (Marker) (mBaiduMap.addOverlay(op));
				marker.setPosition(mLatLng);
				marker.setTitle(pois.get(i).name);
				listMarkers.add(marker);
				// Search hits come after the intent stations in oliLists, so their z-index is
				// shifted by that count; with 3 stations, hit 0 gets z-index 3.
				if (stations != null && stations.size() > 0)
					marker.setZIndex(stations.size() + i);
				else
					marker.setZIndex(i);

			}
			// Built after oliLists is filled, so getCount reflects the new list when the pager
			// first asks for it.
			mapAdapter = new MapAdapter();
			view_page.setAdapter(mapAdapter);
			return ops;
		}
	}

	/**
	 * Makes one card per oliLists entry, reading that list directly, so its count changes whenever
	 * the list is refilled.
	 */
	public class MapAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return oliLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated view itself as the page key, so the key and the
			// view are the same object.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			Boolean flag = oliLists.get(position).getFlag();
			View view = View.inflate(mContext, R.layout.item_mapresult_list, null);

			TextView tv_discount = (TextView) view.findViewById(R.id.tv_discount);
			TextView txt_oil_name = (TextView) view.findViewById(R.id.map_list_name);
			TextView txt_distance = (TextView) view.findViewById(R.id.distance);
			TextView map_address = (TextView) view.findViewById(R.id.map_address);
			TextView txt_daozhequ = (TextView) view.findViewById(R.id.daozhequ);

			// Cards with flag false keep the discount text from the layout.
			if (flag) {
				tv_discount.setTextColor(Color.RED);
				tv_discount.setText("加入商圈活动，商圈卡支付有优惠");
			}
			// Cards are numbered from 1, so position 0 shows "1." before the name.
			txt_oil_name.setText((position + 1) + "." + oliLists.get(position).getName());
			txt_distance.setText(oliLists.get(position).getDistance() + "千米");
			map_address.setText(oliLists.get(position).getAddress());

			txt_daozhequ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the card is built, so the button always routes to
					// that card's station.
					searchRoute(oliLists.get(position).getmLatLng());
				}
			});

			((ViewPager) container).addView(view);
			return view;
		}

	}

	boolean useDefaultIcon = true;

	// 发起驾车路线规划搜索
	protected void searchRoute(LatLng mLatLng) {

		// The route starts at the user's first fix; the result comes back in
		// listener.onGetDrivingRouteResult.
		PlanNode stNode = PlanNode.withLocation(user_ll);
		PlanNode enNode = PlanNode.withLocation(mLatLng);
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));

	}

	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
		// 路线规划回调接口
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// Any error, including an ambiguous address, shows a toast and leaves the current
			// route in place.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				UIUtil.toast(mContext, "抱歉，未找到结果");
				return;
			}
			if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				// routeDrawn is true once a route overlay has been drawn. The old route is then
				// cleared before the new one is added.
				if (routeDrawn) {
					// 删除覆盖物
					routeoverlay.removeFromMap();
					routeoverlay.setData(null);
					routeoverlay.addToMap();
					routeoverlay.zoomToSpan();
					// 初始化前，再次点击按钮回到之前的路线都是靠这个来让搜索的覆盖物为null回到初始状态的。
					routeDrawn = false;
				}
				// Only the first route line of the result is kept and drawn.
				route = result.getRouteLines().get(0);
				routeoverlay = new MyDrivingRouteOverlay(mBaiduMap);
				// From here on, marker taps go to the route overlay rather than MyOverlayManager.
				mBaiduMap.setOnMarkerClickListener(routeoverlay);
				routeoverlay.setData(result.getRouteLines().get(0));
				routeoverlay.addToMap();
				routeoverlay.zoomToSpan();
				routeDrawn = true;
			}
		}

	};

	private Boolean routeDrawn = false;

	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		private BaiduMap baiduMap;

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
			this.baiduMap = baiduMap;
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

}
