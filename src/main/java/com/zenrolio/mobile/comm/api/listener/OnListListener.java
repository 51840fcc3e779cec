package com.zenrolio.mobile.comm.api.listener;

import java.util.List;

/**
 * List counterpart of OnDataListener; network failures arrive through the inherited onError
 * instead of onList.
 */
public interface OnListListener<T> extends OnErrorListener{
	/**
	 * 通过返回的数据
	 * @param isSuccess 是否成功
	 * @param data 数据
	 * @param code 错误代码
	 * @param errorMsg 错误信息
	 */
	public void onList( boolean isSuccess,List<T> data, int code, String errorMsg);
}
