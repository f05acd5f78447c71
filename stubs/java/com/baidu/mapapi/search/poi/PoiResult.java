// Stand-in for the Baidu search SDK's PoiResult: one page of points of interest, nearest first.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;

	PoiResult(ERRORNO error, List<PoiInfo> pois) {
		this.error = error;
		this.pois = pois;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	// 关键字在本地数据中无歧义，不建议城市
	public List<CityInfo> getSuggestCityList() {
		return new ArrayList<CityInfo>();
	}
}
