/*
 * Pairs a Head with a request payload of type T in one envelope; both fields are public and can be
 * replaced after construction.
 */
package com.meltabex.xmqq.bean;

/**
 * 数据传输实体类---与后台的数据对接bean；
 */
public class Message<T> {
	public Head head;
	public T request;
	public Message(Head head, T request) {
		super();
		this.head = head;
		this.request = request;
	}
	@Override
	public String toString() {
		return "Message [head=" + head + ", request=" + request + "]";
	}
	
}
