/*
 * A generic response envelope of status, message and a payload of type T. A caller picks T for
 * each endpoint, such as an object, a list or a plain string, and reads status before trusting
 * data.
 */
package com.dorsania.nongxin.entry.common;

import java.io.Serializable;

/**
 * 接口返回的结果 {status, message, data}
 */
public class JsonResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	// 状态，200 = 成功
	private int status;
	// 信息
	private String message;
	// 数据：对象、列表或字符串
	private T data;

	/**
	 * Compared as an int, so success means getStatus() == 200.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
