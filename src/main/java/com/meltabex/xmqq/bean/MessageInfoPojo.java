/*
 * Holds one user message: its id, title, text, time and read state, all kept as strings with
 * getters and setters.
 */
package com.meltabex.xmqq.bean;

/**
 * 我的消息的bean
 */
public class MessageInfoPojo {

	private String messageId;
	private String title;
	private String contentMessage;
	private String time;
	/**
	 * The state arrives as a string rather than a number, so checks must use string equality, for
	 * example "1".equals(getStates()).
	 */
	private String states;  //0-未读,1-已读
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContentMessage() {
		return contentMessage;
	}
	public void setContentMessage(String contentMessage) {
		this.contentMessage = contentMessage;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getStates() {
		return states;
	}
	public void setStates(String states) {
		this.states = states;
	}
	@Override
	public String toString() {
		return "MessageInfoPojo [messageId=" + messageId + ", title=" + title + ", contentMessage=" + contentMessage + ", time=" + time + ", states=" + states + "]";
	}

}
