/*
 * Gson target for an error response shaped like {"error":{"errorMsg":...,"errorCode":...}}, which
 * MTPRestConverter parses every body into.
 */
package com.garvetor.rest.converter;

import java.io.Serializable;
import java.util.Locale;

@Deprecated
public class ErrorBody implements Serializable {

	public static final class Error {
		/**
		 * Gson fills these by field name, so renaming them stops error detection.
		 */
		public String errorMsg;
		public Integer errorCode;

		public String getErrorMsg() {
			return errorMsg;
		}

		public Integer getErrorCode() {
			return errorCode;
		}

		@Override
		public String toString() {
			return String.format(Locale.US, "[code:%s message:%s]", errorCode, errorMsg);
		}
	}

	private Error error;

	public Error getError() {
		return error;
	}

}
