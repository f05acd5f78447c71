/*
 * Serializable message record holding an id, an int image value, a title, content, a date and a
 * status, on top of the inherited error fields.
 */
package com.zalnotix.shanglian.model;

import java.io.Serializable;

public class MessageModel extends SimapleModel  implements Serializable{
	/**
	 * Serialization writes only the six fields declared here. errorCode and failureDetail live in
	 * the non-serializable SimapleModel and come back null after deserialization.
	 */
	private static final long serialVersionUID = 7485270216082415485L;
	private String messageId;
    private int message_Image;
	private String title;
	private String content;
	private String message_Date;
	private String status;
	/**
	 * Leaves every string null and message_Image at 0.
	 */
	public MessageModel() {
		super();
	}
	/**
	 * Sets all six of this class's own fields; the inherited error fields stay null.
	 */
	public MessageModel(String messageId, int message_Image, String title,
			String content, String message_Date, String status) {
		super();
		this.messageId = messageId;
		this.message_Image = message_Image;
		this.title = title;
		this.content = content;
		this.message_Date = message_Date;
		this.status = status;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public int getMessage_Image() {
		return message_Image;
	}
	public void setMessage_Image(int message_Image) {
		this.message_Image = message_Image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMessage_Date() {
		return message_Date;
	}
	public void setMessage_Date(String message_Date) {
		this.message_Date = message_Date;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
