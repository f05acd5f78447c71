/*
 * Parses JSON straight into any class with Gson, as a generic alternative to the hand-written
 * parsers.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.google.gson.Gson;

import org.json.JSONException;

/**
 * Description 通用解析器
 */
public class CommonParser<T> extends BaseParser<T> {

	/**
	 * Needed because generic type T is erased at runtime; Gson uses this class to build the
	 * result.
	 */
	protected Class<T> clazz;

	public CommonParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	/**
	 * Gson reports bad input with its own unchecked exceptions, not JSONException, and applies no
	 * checkErrInfo mapping.
	 */
	@Override
	public T parseJSON(String json) throws JSONException {
		Gson gson = new Gson();
		return gson.fromJson(json, clazz);
	}
}
