/*
 * Converts a message-list response into a MessageListModel with normalised errorCode and
 * failureDetail and one MessageModel per element of details. Every message key is optional and
 * defaults to "", so setters never receive null. Each element and its content go to standard
 * output, and its status to the Android log. An empty object returns null.
 */
package com.zalnotix.shanglian.parser;

import android.util.Log;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.MessageListModel;
import com.zalnotix.shanglian.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 消息列表
 */
public class MessageListParser extends BaseParser<MessageListModel> {

	@Override
	public MessageListModel parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		} else {
			MessageListModel messageListModel = new MessageListModel();
			String error = "";
			if (jsonObject.has("errorCode")) {
				error = jsonObject.getString("errorCode");
			}
			// Only a code that is not absent, empty or the text "null" is passed through
			// checkErrInfo.
			if (error != null && !"".equals(error) && !"null".equals(error)) {
				error = checkErrInfo(error);
			} else {
				error = "";
			}
			messageListModel.setErrorCode(error);
			String detail = "";
			if (jsonObject.has("failureDetail")) {
				detail = jsonObject.getString("failureDetail");
			}

			if (detail == null || "".equals(detail) || "null".equals(detail)) {
				messageListModel.setFailureDetail("");
			} else {
				messageListModel.setFailureDetail(detail);
			}
			JSONArray jsonArray = null;
			// Stored on both branches, so an absent details key gives an empty list rather than
			// null.
			List<MessageModel> messageList = new ArrayList<MessageModel>();
			if (jsonObject.has("details")) {
				jsonArray = jsonObject.getJSONArray("details");
				for (int i = 0; i < jsonArray.length(); i++) {
					MessageModel messageModel = new MessageModel();
					JSONObject jObject = jsonArray.getJSONObject(i);
					// Prints each raw element to standard output before its fields are read.
					System.out.println("obj:" + jObject.toString());
					// Defaults to "" so a missing key yields an empty title instead of throwing.
					String title = "";
					if (jObject.has("title")) {
						title = jObject.getString("title");
					}
					messageModel.setTitle(title);
					String content = "";
					if (jObject.has("content")) {
						content = jObject.getString("content");
					}
					messageModel.setContent(content);
					System.out.println("content:" + content);
					String messageId = "";
					if (jObject.has("messageId")) {
						messageId = jObject.getString("messageId");
					}
					messageModel.setMessageId(messageId);
					String status = "";
					if (jObject.has("status")) {
						status = jObject.getString("status");
					}
					messageModel.setStatus(status);
					// Writes the status under tag "log"; status is never null here because it
					// starts as "".
					Log.d("log", status);
					String sendDate = "";
					if (jObject.has("sendDate")) {
						sendDate = jObject.getString("sendDate");
					}
					// sendDate from the JSON is stored through setMessage_Date; the key name and
					// setter name differ.
					messageModel.setMessage_Date(sendDate);
					messageList.add(messageModel);
				}
				messageListModel.setMessageModels(messageList);
			} else {
				messageListModel.setMessageModels(messageList);
			}
			return messageListModel;
		}
	}
}
