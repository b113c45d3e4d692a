/*
 * Forwards to android.util.Log only while one process-wide static flag is set. The flag starts
 * false, so nothing is logged until setEnabled(true) is called. Each level (v, d, i, w, e) has a
 * plain variant, a Throwable variant and a format variant. The format variants call String.format
 * only when logging is enabled, so disabled calls cost no formatting.
 */
package com.garvetor.android.utils;

import android.util.Log;

/**
 * Traces activables via setEnabled.
 */
public class MLog {
	/**
	 * This flag is read by every logging method and written only by setEnabled.
	 */
	private static boolean isEnabled = false;

	private MLog() {
		// Throwing here stops instantiation even through reflection.
		throw new UnsupportedOperationException("This is an utility class that should not be instantiated.");
	}

	public static boolean isEnabled() {
		return isEnabled;
	}

	public static void setEnabled(boolean isEnabled) {
		MLog.isEnabled = isEnabled;
	}

	public static void v(String tag, String msg) {
		if ( MLog.isEnabled() ) {
	        Log.v(tag, msg);
		}
	}

	/**
	 * Java format syntax is used: for example, v(tag, "count %d", 5) logs "count 5".
	 */
	public static void v(String tag, String msg, Object... format) {
		if ( MLog.isEnabled() ) {
	        Log.v(tag, String.format(msg, format));
		}
	}

	/**
	 * When the last argument is a Throwable, Java picks this overload over the varargs one, so the
	 * exception goes to Log with its stack trace instead of being used as a format argument.
	 */
	public static void v(String tag, String msg, Throwable tr) {
		if ( MLog.isEnabled() ) {
	        Log.v(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if ( MLog.isEnabled() ) {
	        Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Object... format) {
		if ( MLog.isEnabled() ) {
	        Log.d(tag, String.format(msg, format));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if ( MLog.isEnabled() ) {
	        Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if ( MLog.isEnabled() ) {
	        Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Object... format) {
		if ( MLog.isEnabled() ) {
	        Log.i(tag, String.format(msg, format));
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if ( MLog.isEnabled() ) {
	        Log.i(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if ( MLog.isEnabled() ) {
	        Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Object... format) {
		if ( MLog.isEnabled() ) {
	        Log.w(tag, String.format(msg, format));
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if ( MLog.isEnabled() ) {
	        Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if ( MLog.isEnabled() ) {
	        Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Object... format) {
		if ( MLog.isEnabled() ) {
	        Log.e(tag, String.format(msg, format));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if ( MLog.isEnabled() ) {
	        Log.e(tag, msg, tr);
		}
	}
}
