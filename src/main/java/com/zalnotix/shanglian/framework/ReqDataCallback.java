/*
 * Receives a request's result and whether it succeeded.
 */
package com.zalnotix.shanglian.framework;

public interface ReqDataCallback<T> {
	public void processData(T paramObject,boolean success);
}
