/*
 * Callback that hands a list of MessageModel objects to whoever implements it.
 */
package com.zalnotix.shanglian.listener;

import com.zalnotix.shanglian.model.MessageModel;

import java.util.List;

public interface MessageListener {
	public void  getMessageList(List<MessageModel> messageModels);
}
