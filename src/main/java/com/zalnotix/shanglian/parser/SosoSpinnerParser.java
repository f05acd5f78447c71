/*
 * Parses a JSON response into a SosoSpinnerListModel holding a translated error, a failure text
 * and one SosoSpinnerModel per object in the "details" array. Each entry's key, value and
 * statistics count default to "" when absent, so this parser never leaves those fields unset. It
 * reads the plural key "details", unlike the singular "detail" read by the shop and distance
 * parsers.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.SosoSpinnerListModel;
import com.zalnotix.shanglian.model.SosoSpinnerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SosoSpinnerParser  extends BaseParser<SosoSpinnerListModel>{

	@Override
	public SosoSpinnerListModel parseJSON(String content)
			throws JSONException {
		 JSONObject jsonObject = new JSONObject(content);
		 SosoSpinnerListModel spinnerModel = null;
		 // An empty object "{}" leaves the result null.
		 if(jsonObject != null && jsonObject.length() != 0){
			 spinnerModel = new SosoSpinnerListModel();
			String errInfo = "";
			if (jsonObject.has("errorCode")) {
				String errorCode = jsonObject.getString("errorCode");
				// A blank or literal "null" code stores ""; otherwise the inherited checkErrInfo
				// maps the code and its result is stored.
				if (errorCode == null || "".equals(errorCode)
						|| "null".equals(errorCode)) {
					errInfo = "";
				} else {
					errInfo = checkErrInfo(errorCode);
				}
			}
			spinnerModel.setErrorCode(errInfo);
			String failureDetail = "";
			if (jsonObject.has("failureDetail"))
				failureDetail = jsonObject.getString("failureDetail");
			if (failureDetail == null || "".equals(failureDetail)
					|| "null".equals(failureDetail)) {
				spinnerModel.setFailureDetail("");
			} else {
				spinnerModel.setFailureDetail(failureDetail);
			}
			// Created before the key check so the list is empty, not null, when "details" is
			// missing.
			List<SosoSpinnerModel> soso_spinner_list = new ArrayList<SosoSpinnerModel>();
			if (jsonObject.has("details")) {
				JSONArray array = jsonObject.getJSONArray("details");
				for (int i = 0; i < array.length(); i++) {
					 SosoSpinnerModel  spinner = new  SosoSpinnerModel ();
					JSONObject obj = array.getJSONObject(i);
					// Defaulting to "" before the lookup means an object such as {"dataKey":"a"}
					// yields key "a", value "" and count "".
					String datakey ="";
					if (obj.has("dataKey")) {
						 datakey = obj.getString("dataKey");
					}
					spinner.setDataKey(datakey);
					String dateValue = "";
					if (obj.has("dataValue")) {
						dateValue = obj.getString("dataValue");
					}
					spinner.setDateValue(dateValue);
					String statisticsCount ="";
					if (obj.has("statisticsCount")) {
						
						statisticsCount = obj.getString("statisticsCount");
					}
					spinner.setStatisticsCount(statisticsCount);
					soso_spinner_list.add(spinner);
				}
				spinnerModel.setList(soso_spinner_list);
			}else{
				spinnerModel.setList(soso_spinner_list);
			}
		 }
		return spinnerModel;
		
	}

}
