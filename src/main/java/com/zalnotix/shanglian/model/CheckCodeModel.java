/*
 * Reply holder adding the server's message text to SimapleModel's fields.
 */
package com.zalnotix.shanglian.model;

/**
 * 校验短信验证码应答(BM0004)，msg为"验证通过"时校验成功
 */
public class CheckCodeModel extends SimapleModel {
	private String msg;

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
