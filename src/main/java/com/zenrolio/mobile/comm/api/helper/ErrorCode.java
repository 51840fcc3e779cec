package com.zenrolio.mobile.comm.api.helper;

/**
 * 
 * 错误CODE
 * 
 */
public enum ErrorCode {
	
	/**
	 * 网络错误
	 */
    NetworkError,
    /**
     * 服务器异常
     */
    ServerError,
    /**
     * 数据异常
     */
    DataError
}
