/*
 * Base for parsers that turn one JSON reply into a single object of type T. Subclasses implement
 * parseJSON, and can use checkResponse to read the reply's "response" field and checkErrInfo to
 * turn a server error code into a Chinese message.
 */
package com.zalnotix.shanglian.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 异步数据请求解析数据业务bean实体基类
 */
public abstract class BaseParser<T> {

    /**
     * @Description 解析json字符串抽象方法
     */
    abstract public T parseJSON(String jsonData) throws JSONException;

    /**
     * @Description 检测json中response响应值
     */
    public String checkResponse(String jsonData) throws JSONException {

        String response = null;
        // Three outcomes. A null input gives null. A present "response" key gives its value,
        // except "error", which becomes null. A missing key gives "other". Example:
        // {"response":"ok"} gives "ok" and {} gives "other"; malformed text throws JSONException
        // from the constructor.
        if (jsonData != null) {
            JSONObject jsonObject = new JSONObject(jsonData);

            if (jsonObject.has("response")) {
                response = "" + jsonObject.getString("response");
                if ("error".equals(response)) {
                    response = null;
                }
            } else {
                response = "other";
            }
        }

        return response;
    }

    /**
     * @Description 检查错误信息码
     */
    public String checkErrInfo(String errorCode) {
        // Unknown or null codes return an empty string; the six codes differ, so at most one
        // branch sets errInfo.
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
