// Stand-in for the Baidu POI search: searches the local data file named by the system property baidu.poi.file by keyword within the radius, nearest first, paged.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 名称含关键字、距中心不超过半径的点，由近到远，取第 pageNum 页（从 0 起）；结果在主线程交给监听。
	 */
	public boolean searchNearby(final PoiNearbySearchOption option) {
		// The file is read and matched on the calling thread, and only the delivery is posted; the
		// Baidu SDK runs the search through its online service.
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Entry entry : readEntries()) {
			PoiInfo poi = new PoiInfo();
			poi.name = entry.name;
			poi.address = entry.address;
			poi.location = new LatLng(entry.lat, entry.lng);
			if (poi.name.contains(option.keyword)
					&& DistanceUtil.getDistance(option.location, poi.location) <= option.radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(option.location, a.location),
						DistanceUtil.getDistance(option.location, b.location));
			}
		});
		int from = Math.min(option.pageNum * option.pageCapacity, found.size());
		int to = Math.min(from + option.pageCapacity, found.size());
		List<PoiInfo> page = new ArrayList<PoiInfo>(found.subList(from, to));
		final PoiResult result = new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, page);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static Entry[] readEntries() {
		try {
			Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("baidu.poi.file")), "UTF-8");
			try {
				return new Gson().fromJson(reader, Entry[].class);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A file that cannot be read throws out of searchNearby; the Baidu SDK reports a
			// failed search in the result's error.
			throw new IllegalStateException("POI data file unreadable: " + System.getProperty("baidu.poi.file"), e);
		}
	}

	// 数据文件中的一项
	private static class Entry {
		String name;
		String address;
		double lat;
		double lng;
	}
}
