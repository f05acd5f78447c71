/*
 * Reads only the error code and the failure text of a JSON response into a SimapleModel, returning
 * null for an empty object "{}".
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.SimapleModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SimapleParser extends BaseParser<SimapleModel> {

	@Override
	public SimapleModel parseJSON(String content) throws JSONException {
		SimapleModel simapleModel = new SimapleModel();
		JSONObject jsonObject = new JSONObject(content);
		if(jsonObject != null && jsonObject.length() != 0){
			String errInfo = "";
			if(jsonObject.has("errorCode")){
				String errorCode = jsonObject.getString("errorCode");
				// A blank or literal "null" code stores ""; any other code goes to the inherited
				// checkErrInfo, and its result, not the raw code, is stored.
				if (errorCode == null || "".equals(errorCode) || "null".equals(errorCode)) {
					errInfo = "";
				} else {
					errInfo = checkErrInfo(errorCode);
				}
			}
			simapleModel.setErrorCode(errInfo);
			String failureDetail = "";
			if(jsonObject.has("failureDetail")){
				failureDetail = jsonObject.getString("failureDetail");
				if (failureDetail == null || "".equals(failureDetail) || "null".equals(failureDetail)) {
					failureDetail = "";
				}
			}
			simapleModel.setFailureDetail(failureDetail);
		}else{
			// The model built above is dropped, so an empty object gives null, as in the other
			// parsers here.
			simapleModel = null;
		}
		return simapleModel;
	}

}
