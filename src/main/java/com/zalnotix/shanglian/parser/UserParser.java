/*
 * Maps an account JSON response onto a UserModel, returning null for an empty object "{}". The
 * error code goes through the inherited checkErrInfo, and the failure text is reduced to "" when
 * blank or "null". Each remaining field is copied as a string, or stored as "" when its key is
 * absent.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseParser<UserModel>{
	@Override
	public UserModel parseJSON(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		UserModel userModel = null;
		if (jsonObject != null && jsonObject.length() != 0) {
			userModel = new UserModel();
			String errInfo = "";
			if (jsonObject.has("errorCode")) {
				String errorCode = jsonObject.getString("errorCode");
				if (errorCode == null || "".equals(errorCode)
						|| "null".equals(errorCode)) {
					errInfo = "";
				} else {
					errInfo = checkErrInfo(errorCode);
				}
			}
			userModel.setErrorCode(errInfo);
			String failureDetail = "";
			if (jsonObject.has("failureDetail"))
				failureDetail = jsonObject.getString("failureDetail");
			// A missing key, an empty value and the literal "null" all become "".
			if (failureDetail == null || "".equals(failureDetail)
					|| "null".equals(failureDetail)) {
				userModel.setFailureDetail("");
			} else {
				userModel.setFailureDetail(failureDetail);
			}

			// Unlike failureDetail, these fields are not checked for the literal "null", so such a
			// value is stored as the text "null".
			String balance = "";
			if (jsonObject.has("balance"))
				balance = jsonObject.getString("balance");
			userModel.setBalance(balance);

			String perpaidCardCount = "";
			if (jsonObject.has("perpaidCardCount"))
				perpaidCardCount = jsonObject.getString("perpaidCardCount");
			userModel.setPerpaidCardCount(perpaidCardCount);

			String memberName = "";
			if (jsonObject.has("memberName"))
				memberName = jsonObject.getString("memberName");
			userModel.setMemberName(memberName);

			String memberMaskName = "";
			if (jsonObject.has("memberMaskName"))
				memberMaskName = jsonObject.getString("memberMaskName");
			// The masked name is stored through setMemberNameWithCode, not through a setter of the
			// same name.
			userModel.setMemberNameWithCode(memberMaskName);
			
			String headUrl = "";
			if (jsonObject.has("headUrl"))
				headUrl = jsonObject.getString("headUrl");
			userModel.setHeadUrl(headUrl);
			
			String memberSessionKey = "";
			if (jsonObject.has("memberSessionKey"))
				memberSessionKey = jsonObject.getString("memberSessionKey");
			userModel.setMemberSessionKey(memberSessionKey);
			
			String isNewMessage = "";
			if (jsonObject.has("isNewMessage"))
				isNewMessage = jsonObject.getString("isNewMessage");
			userModel.setIsNewMessage(isNewMessage);
		}
		return userModel;
	}
}
