/*
 * Turns a shop-details JSON response into a BannerModel whose list holds one SosoDetailsModel per
 * object of the "detail" array. Each detail also carries its own list of PreferentialsModel, built
 * from a nested "preferentials" array. Parsing is a single top-down pass: the outer object gives
 * the failure text, each detail object gives its string fields, and each preference object gives
 * its start time, end time and intro. Malformed text, or a "detail" or "preferentials" value that
 * is not an array of objects, makes the org.json calls throw JSONException to the caller.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.BannerModel;
import com.zalnotix.shanglian.model.PreferentialsModel;
import com.zalnotix.shanglian.model.SosoDetailsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsparser extends BaseParser<BannerModel> {

	@Override
	public BannerModel parseJSON(String content) throws JSONException {
		 JSONObject jsonObject = new JSONObject(content);
		 // Stays null when the text parses to an empty object "{}", so callers get null rather
		 // than an empty model.
		 BannerModel sosomodel = null;
		 if(jsonObject != null && jsonObject.length() != 0){
			 sosomodel = new BannerModel();
			 String failureDetail = "";
			 if (jsonObject.has("failureDetail"))
				 failureDetail = jsonObject.getString("failureDetail");
					// This check runs whether or not the key exists, so a missing key, an empty
					// value and the literal text "null" all store "" as the failure detail.
					if (failureDetail == null || "".equals(failureDetail)
							|| "null".equals(failureDetail)) {
						sosomodel.setFailureDetail("");
					} else {
						sosomodel.setFailureDetail(failureDetail);
					}
					// Created before the key check so the model always gets a non-null list, which
					// is empty when "detail" is absent.
					List<SosoDetailsModel> sosoliist = new ArrayList<SosoDetailsModel>();
					if(jsonObject.has("detail")){
						JSONArray detail = jsonObject.getJSONArray("detail");
						for (int i = 0; i < detail.length(); i++) {
							 SosoDetailsModel sosodetail = new SosoDetailsModel();
							JSONObject merObj = detail.getJSONObject(i);
								// Each string field is set only when its key exists; an absent key
								// leaves the model's own default.
								if(merObj.has("merchRule")){
									String merchRule = merObj.getString("merchRule");
									sosodetail.setMerchRule(merchRule);
								}
								if(merObj.has("preferentialIntro")){
									String preferentialIntro = merObj.getString("preferentialIntro");
									sosodetail.setPreferentialIntro(preferentialIntro);
								}
								if(merObj.has("busLine")){
									String busLine = merObj.getString("busLine");
									sosodetail.setBusLine(busLine);
								}
								if(merObj.has("mapCoordinates")){
									String mapCoordinates = merObj.getString("mapCoordinates");
									sosodetail.setMapCoordinates(mapCoordinates);
								}
								// Both branches below add the entry, so every detail object
								// appears in the result and one without "preferentials" carries an
								// empty list. For example, {"detail":[{"busLine":"x"}]} yields one
								// entry with busLine "x" and no preferences.
								List<PreferentialsModel> preferentialsList = new ArrayList<PreferentialsModel>();
								if(merObj.has("preferentials")){
									JSONArray preferentialsArray = merObj.getJSONArray("preferentials");
									for (int j = 0; j < preferentialsArray.length(); j++) {
										PreferentialsModel preferObj = new PreferentialsModel();
										JSONObject preferentialsIObj = preferentialsArray.getJSONObject(j);
										if(preferentialsIObj.has("startTime")){
											String startTime = preferentialsIObj.getString("startTime");
											preferObj.setStartTime(startTime);
										}
										if(preferentialsIObj.has("preferentialIntro")){
											String preferentialIntro = preferentialsIObj.getString("preferentialIntro");
											preferObj.setPreferentialIntro(preferentialIntro);
										}
										if(preferentialsIObj.has("endTime")){
											String endTime = preferentialsIObj.getString("endTime");
											preferObj.setEndTime(endTime);
										}
										preferentialsList.add(preferObj);
									}
									sosodetail.setPreferentialsList(preferentialsList);
									sosoliist.add(sosodetail);
								}else{
									sosodetail.setPreferentialsList(preferentialsList);
									sosoliist.add(sosodetail);
								}
						}
						sosomodel.setSosodetailsList(sosoliist);
					}else{
						sosomodel.setSosodetailsList(sosoliist);
					}
		 }
		return sosomodel;
	}

}
