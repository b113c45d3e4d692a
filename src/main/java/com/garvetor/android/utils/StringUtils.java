package com.garvetor.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class StringUtils {
	public static final String NL = System.getProperty("line.separator");

	/**
	 * Returns only the first line, not the whole stream. Splitting uses the platform line
	 * separator. The scanner, and so the stream, is not closed.
	 */
	public static String convertStreamToString(InputStream input) throws IOException {
		Scanner s = new Scanner(input).useDelimiter(NL);

		return s.hasNext() ? s.next() : "";
	}

}
