/*
 * Converts a style-selection response into an AppShowModel holding normalised errorCode and
 * failureDetail strings plus a list of ShanglianAppModel entries. Each entry contributes its
 * typeCode and currentCode. An empty JSON object returns null; any other object yields a model
 * with a non-null list.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.AppShowModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *Description:用户选择不同风格的数据
 */
public class AppShowParser extends BaseParser<AppShowModel> {
	
	@Override
	public AppShowModel parseJSON(String json) throws JSONException {
		
		JSONObject jsonObject = new JSONObject(json);
		// An object with no keys at all, such as {}, gives null instead of a model.
		if(jsonObject==null||jsonObject.length()==0){
			return null;
		}else{
			AppShowModel appShowListModel = new AppShowModel();
			String errorCode = "";
			if(jsonObject.has("errorCode")){
				errorCode  = jsonObject.getString("errorCode");
			}
			// Absent, empty or the literal "null" all collapse to ""; any other code is passed
			// through checkErrInfo.
			if(errorCode==null||"".equals(errorCode)||"null".equals(errorCode)){
				errorCode = "";
			}else{
				errorCode = checkErrInfo(errorCode);
			}
			appShowListModel.setErrorCode(errorCode);
			String failureDetail = "";
			if(jsonObject.has("failureDetail")){
				failureDetail  = jsonObject.getString("failureDetail");
			}
			// Same normalisation as errorCode, except checkErrInfo is not applied to the detail
			// text.
			if(failureDetail==null||"".equals(failureDetail)||"null".equals(failureDetail)){
				appShowListModel.setFailureDetail("");
			}else{
				appShowListModel.setFailureDetail(failureDetail);
			}
			JSONArray jsonArray = null;
			if(jsonObject.has("details")){
				jsonArray = jsonObject.getJSONArray("details");
			}
			// Always attached at the end, so an absent details key still leaves an empty list on
			// the model.
			List<ShanglianAppModel> ShanglianApplist = new ArrayList<ShanglianAppModel>();
			if(jsonArray!=null){
				for(int i=0;i<jsonArray.length();i++){
					ShanglianAppModel sm = new ShanglianAppModel();
					JSONObject jObject  = jsonArray.getJSONObject(i);
					// Both keys must exist in every element; a missing one throws JSONException
					// and no model is returned.
					String typeCode = jObject.getString("typeCode");
					String currentCode = jObject.getString("currentCode");
					sm.setTypeCode(typeCode);
					sm.setCurrentCode(currentCode);
					ShanglianApplist.add(sm);
				}
			}
			appShowListModel.setShanglianAppModels(ShanglianApplist);
			return appShowListModel;
		}
	}
}
