/*
 * Converts an SMS verification-code check response into a CheckCodeModel with normalised errorCode
 * and failureDetail and an optional msg. An empty object returns null.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.CheckCodeModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 检验短信验证码
 */
public class CheckCodeParser extends BaseParser<CheckCodeModel> {

	@Override
	public CheckCodeModel parseJSON(String json) throws JSONException {

		// Built before the JSON is parsed, so it is discarded when the input is malformed or
		// empty.
		CheckCodeModel codeModel = new CheckCodeModel();
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		} else {
			String error = "";
			if (jsonObject.has("errorCode")) {
				error = jsonObject.getString("errorCode");
			}
			// e.g. a missing errorCode stays "" and skips checkErrInfo; only a real code is
			// mapped.
			if (error != null && !"".equals(error) && !"null".equals(error)) {
				error = checkErrInfo(error);
			} else {
				error = "";
			}
			codeModel.setErrorCode(error);
			String detail = "";
			if (jsonObject.has("failureDetail")) {
				detail = jsonObject.getString("failureDetail");
			}

			if (detail == null || "".equals(detail) || "null".equals(detail)) {
				codeModel.setFailureDetail("");
			} else {
				codeModel.setFailureDetail(detail);
			}
			// Unlike the error fields, msg is not normalised; if absent it stays at the model's
			// default, and a literal "null" is kept as text.
			if (jsonObject.has("msg")) {
				String detailmsg = jsonObject.getString("msg");
				codeModel.setMsg(detailmsg);
			}
			return codeModel;
		}
	}
}
