package com.garvetor.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class StringUtils {
	public static final String NL = System.getProperty("line.separator");

	/**
	 * Returns the whole stream, read up to its end as one token. The scanner, and so the stream,
	 * is not closed.
	 */
	public static String convertStreamToString(InputStream input) throws IOException {
		Scanner s = new Scanner(input).useDelimiter("\\A");

		return s.hasNext() ? s.next() : "";
	}

}
