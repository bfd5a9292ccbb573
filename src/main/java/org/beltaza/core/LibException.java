package org.beltaza.core;

/**
 * Error of a service call: 0 none, 1 network, 2 bad server response, 3 bad local parameter; other
 * codes come from the server with its own message.
 */
public class LibException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int errorCode;
	private final String errorDescr;

	public LibException(int errorCode) {
		this(errorCode, describe(errorCode));
	}

	public LibException(int errorCode, String errorDescr) {
		super(errorDescr);
		this.errorCode = errorCode;
		this.errorDescr = errorDescr;
	}

	private static String describe(int code) {
		switch (code) {
		case 1:
			return "网络连接失败";
		case 2:
			return "服务器响应错误";
		case 3:
			return "参数错误";
		default:
			return null;
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescr() {
		return errorDescr;
	}
}
