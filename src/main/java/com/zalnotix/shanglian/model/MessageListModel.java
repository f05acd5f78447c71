/*
 * Reply holder adding a list of MessageModel entries to SimapleModel's fields. The list stays null
 * until the setter fills it.
 */
package com.zalnotix.shanglian.model;

import java.util.List;

/**
 * 消息列表应答(BM0015)，由MessageListParser填写
 */
public class MessageListModel extends SimapleModel {
	private List<MessageModel> messageModels;

	public List<MessageModel> getMessageModels() {
		return messageModels;
	}
	public void setMessageModels(List<MessageModel> messageModels) {
		this.messageModels = messageModels;
	}
}
