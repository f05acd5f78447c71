/*
 * Shows a merchant's position on a Baidu map by putting the coordinates from the intent into the
 * my-location layer and zooming in to level 20. The MapView lifecycle is forwarded in onResume,
 * onPause and onDestroy.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;

public class ShopMapActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_map);
		BaseApplication.getInstance().addActivity(this);
		mMapView = (MapView) findViewById(R.id.map_view);
		setTitiles();
		initMap();
	}
	private void setTitiles() {
  		TextView textViewTitle=(TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("位置");
		ImageView imageView=(ImageView) findViewById(R.id.all_title_right_btn);
		imageView.setVisibility(View.GONE);
		TextView textViewBack=(TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
  	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位图标
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// NORMAL mode with direction enabled and the icon_gcoding marker in place of the default
		// location icon.
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);
		
		// The expected form is "longitude|latitude". The pipe is escaped because split takes a
		// regex, so "121.47|31.23" gives latitude 31.23 and longitude 121.47.
		String mapCoordinates=getIntent().getStringExtra("mapCoordinates");
		if(mapCoordinates!=null){
			try {
				String[] mapCoord = mapCoordinates.split("\\|");
				double latitude=Double.parseDouble(mapCoord[1]);
				double longitude=Double.parseDouble(mapCoord[0]);
				LatLng ll = new LatLng(latitude,longitude);
				MyLocationData locData = new MyLocationData.Builder()
						.latitude(latitude)
						.longitude(longitude)
						.build();
				mBaiduMap.setMyLocationData(locData);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 20.0f);
				mBaiduMap.animateMapStatus(msu);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
