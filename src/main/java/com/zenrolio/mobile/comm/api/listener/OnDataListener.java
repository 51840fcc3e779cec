package com.zenrolio.mobile.comm.api.listener;

/**
 * 
 * 对接服务器获得数据时，通过的观察者返回
 * 
 *
 * @param <T>
 */
public interface OnDataListener<T> extends OnErrorListener {
	/**
	 * 通过返回的数据
	 * @param isSuccess 是否成功
	 * @param data 数据
	 * @param code 错误代码
	 * @param errorMsg 错误信息
	 */
	public void onData(boolean isSuccess,T data, int code, String errorMsg);
}
