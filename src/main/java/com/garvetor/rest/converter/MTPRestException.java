/*
 * Runtime exception carrying a server error's code and message. errorCode must be non-null, since
 * it is unboxed into an int.
 */
package com.garvetor.rest.converter;

@Deprecated
public class MTPRestException extends RuntimeException {

	private int code;
	private String message;

	public MTPRestException(final ErrorBody.Error errorBody) {
		this.code = errorBody.getErrorCode();
		this.message = errorBody.getErrorMsg();
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
