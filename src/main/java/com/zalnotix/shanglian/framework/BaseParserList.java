/*
 * Same checks as BaseParser, for parsers whose parseJSON yields a List<T>. checkResponse and
 * checkErrInfo repeat BaseParser's bodies line for line, so a change to either rule has to be made
 * in both classes.
 */
package com.zalnotix.shanglian.framework;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 异步数据请求解析数据列表业务bean实体基类 
 */
public abstract class BaseParserList<T> {
	
	/**
	 * @Description 解析json字符串抽象方法
	 */
	abstract public List<T> parseJSON(String jsonData) throws JSONException;
	
	
	/**
	 * @Description 检测json中response响应值
	 */
	public String checkResponse(String jsonData) throws JSONException{
		
		// Example: null input gives null, {"response":"error"} gives null, {"response":"ok"} gives
		// "ok", and {} gives "other".
		String response = null;
		if(jsonData != null){
			JSONObject jsonObject = new JSONObject(jsonData);
		
			if(jsonObject.has("response")){
				response = "" + jsonObject.getString("response");
				if("error".equals(response)){
					response = null;
				}
			}else{
				response = "other";
			}
		}
		
		return response;
	}
	/**
	 * @Description 检查错误信息码
	 */
	public String checkErrInfo(String errorCode){
		// Any code outside these six, including null, yields "".
		String errInfo = "";
		if ("EX_SLSY_APP_000012".equals(errorCode)) {
			errInfo = "请求参数格式错误";
		}

		if ("EX_SLSY_APP_000002".equals(errorCode)) {
			errInfo = "请求服务类型不存在";

		}

		if ("SLBANK__000009".equals(errorCode)) {
			errInfo = "卡号密码输入错误";

		}

		if ("SLBANK__000010".equals(errorCode)) {
			errInfo = "示例商用卡绑定失败";

		}
		if ("SLBANK__000011".equals(errorCode)) {
			errInfo = "该卡未绑定";

		}
		if ("EX_SLSY_APP_000006".equals(errorCode)) {
			errInfo = "仅支持HTTPS请求";

		}
		return errInfo;
	}
}
