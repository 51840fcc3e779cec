package com.zenrolio.mobile.comm.api.listener;

/**
 * 
 * 当网络出现错误时进行通知
 * 
 * 
 */
public interface OnErrorListener {
	/**
	 * 监听网络出现问题
	 * @param errorCode
	 */
	public void onError(String errorCode);
}
