/*
 * Builds a BannerModel from a merchant list response: a failure text, an optional total count, and
 * one SosoDistanceListModel per object in the "detail" array. Each merchant field is copied as a
 * string only when its key is present, so absent keys leave the model's own default. No error code
 * is read here. Malformed JSON, or a "detail" value that is not an array of objects, throws
 * JSONException out of the method.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.BannerModel;
import com.zalnotix.shanglian.model.SosoDistanceListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SosoDistanceListModelParser extends BaseParser<BannerModel> {
	@Override
	public BannerModel parseJSON(String content) throws JSONException {
		 JSONObject jsonObject = new JSONObject(content);
		 // Remains null for an empty object "{}", so callers must handle a null result.
		 BannerModel bannermodel = null;
		 if(jsonObject != null && jsonObject.length() != 0){
			 bannermodel = new BannerModel();
			 String failureDetail = "";
			 if (jsonObject.has("failureDetail")){
				 failureDetail = jsonObject.getString("failureDetail");
			 }
			 // A missing key, an empty value and the literal "null" all store "".
			 if (failureDetail == null || "".equals(failureDetail)
					 || "null".equals(failureDetail)) {
				 bannermodel.setFailureDetail("");
			 } else {
				 bannermodel.setFailureDetail(failureDetail);
			 }
			 // Left unset when the key is absent; no default count is written.
			 if (jsonObject.has("totalCount")) {
					String totalCount = jsonObject.getString("totalCount");
					bannermodel.setCount(totalCount);
				}  
			 // Made before the key check so the model always gets a non-null list, which is empty
			 // without "detail".
			 List<SosoDistanceListModel> soso_distance_list = new ArrayList<SosoDistanceListModel>();
				if (jsonObject.has("detail")) {
					JSONArray array = jsonObject.getJSONArray("detail");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						SosoDistanceListModel soso = new SosoDistanceListModel();
						if (obj.has("businessCircle")) {
							String businessCircle = obj.getString("businessCircle");
							soso.setBusinessCircle(businessCircle);
						}
						if (obj.has("cardTypes")) {
							String cardTypes = obj.getString("cardTypes");
							soso.setCardTypes(cardTypes);
						}
						if (obj.has("merchantAbb")) {
							String merchantAbb = obj.getString("merchantAbb");
							soso.setMerchantAbb(merchantAbb);
						}
						if (obj.has("merchantNo")) {
							String merchantNo = obj.getString("merchantNo");
							soso.setMerchantNo(merchantNo);
						}
						if (obj.has("platform")) {
							String platform = obj.getString("platform");
							soso.setPlatform(platform);
						}
						if (obj.has("district")) {
							String district = obj.getString("district");
							soso.setDistrict(district);
						}
						if (obj.has("mapCoordinates")) {
							String mapCoordinates = obj
									.getString("mapCoordinates");
							soso.setMapCoordinates(mapCoordinates);
						}
						if (obj.has("logoUrl")) {
							String logoUrl = obj.getString("logoUrl");
							soso.setLogoUrl(logoUrl);
						}
						// Here and for "rangKM" below, the JSON keys differ from the setters: the
						// merchant name goes to setDistanceName and the range value goes to
						// setDistance.
						if (obj.has("merchantName")) {
							String distancename = obj
									.getString("merchantName");
							soso.setDistanceName(distancename);
						}
						if (obj.has("preferentialType")) {
							String preferentialType = obj.getString("preferentialType");
							soso.setPreferentialType(preferentialType);
						}
						if (obj.has("preferentialIntro")) {
							String preferentialIntro = obj.getString("preferentialIntro");
							soso.setPreferentialIntro(preferentialIntro);
						}
						if (obj.has("rangKM")) {
							String distance = obj.getString("rangKM");
							soso.setDistance(distance);
						}
						// Every object in the array is added, even one with none of the known
						// keys.
						soso_distance_list.add(soso);
					}
					bannermodel.setSosoList(soso_distance_list);
				}else{
					bannermodel.setSosoList(soso_distance_list);
				}
		 }
		return bannermodel;
	}
}
