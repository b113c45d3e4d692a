/*
 * Reads a plist XML stream into a list of MockLocation waypoints. parse moves to the root plist
 * element, descends into its first array, and turns each dict there into one waypoint whose
 * key/real pairs are passed to setValue. Unexpected elements are consumed whole by skip, so each
 * reader resumes at the next sibling. The input stream is closed whether or not parsing fails.
 * getDirectoryForPlist returns the public external directory where such files are kept.
 */
package com.garvetor.android.michelinlocation.util;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.garvetor.android.michelinlocation.domain.MockLocation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TraceParser {
	// We don't use namespaces
    private static final String ns = null;

    public static List<MockLocation> parse(InputStream inputStream) throws XmlPullParserException, IOException {
	    try {
	        XmlPullParser parser = Xml.newPullParser();
		    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		    // A null encoding lets the parser work out the encoding from the document itself.
		    parser.setInput(inputStream, null);
		    // Moves to the root start tag, which readPlist then requires to be plist; any other
		    // root throws XmlPullParserException.
		    parser.nextTag();

		    return readPlist(parser);
	    }
	    finally {
		    inputStream.close();
	    }
    }

	private static List<MockLocation> readPlist(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Stays null when the plist has no array child, so callers can receive null instead of an
		// empty list.
		List<MockLocation> trace = null;

		parser.require(XmlPullParser.START_TAG, ns, "plist");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) continue;

			String name = parser.getName();
			if (name.equals("array")) {
				trace = readArray(parser);
				// Only the first array is read; anything after it inside plist is never parsed.
				break;
			}
			else {
				skip(parser);
			}
		}

		return trace;
	}

	private static List<MockLocation> readArray(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		List<MockLocation> waypoints = new ArrayList<MockLocation>();

		parser.require(XmlPullParser.START_TAG, ns, "array");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) continue;

			String name = parser.getName();
			if (name.equals("dict")) {
				// Waypoints are added in document order; children other than dict are skipped.
				waypoints.add(readDict(parser));
			}
			else {
				skip(parser);
			}
		}

		return waypoints;
	}

	/**
	 * Precondition: the parser is on a START_TAG. Counting depth consumes the whole subtree and
	 * stops on its matching END_TAG, so the caller's next() continues with the following sibling.
	 */
	private static void skip(XmlPullParser parser)
			throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        int depth = 1;

        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    private static MockLocation readDict(XmlPullParser parser)
		    throws XmlPullParserException, IOException{
	    parser.require(XmlPullParser.START_TAG, ns, "dict");

	    MockLocation waypoint = new MockLocation();
	    String key = "";
	    // Double.MAX_VALUE marks "no number read yet". It is reset at every key, so a key with no
	    // following real sets nothing, and a real whose value is exactly MAX_VALUE is never
	    // stored.
	    double value = Double.MAX_VALUE;

	    while (parser.next() != XmlPullParser.END_TAG) {
		    if (parser.getEventType() != XmlPullParser.START_TAG) {
			    continue;
		    }
		    String name = parser.getName();
			if (name.equals("key")) {
				// For example, <key> lat </key><real>48.8</real> leads to setValue("lat", 48.8). A
				// real that comes before any key is stored under the empty key.
				key = readKey(parser).trim();
				value = Double.MAX_VALUE;
			}
			else if (name.equals("real")) {
			    value = readValue(parser);
			}
			else {
			    skip(parser);
			}

		    // This check runs after every child, so any non-key element that follows a real sets
		    // the same key and value again.
		    if (value != Double.MAX_VALUE) {
				waypoint.setValue(key, value);
			}
	    }

	    return waypoint;
    }

    private static String readKey(XmlPullParser parser)
    throws IOException, XmlPullParserException {
	    String value;

	    parser.require(XmlPullParser.START_TAG, ns, "key");
	    value = readText(parser);
	    parser.require(XmlPullParser.END_TAG, ns, "key");

	    return value;
    }

    private static double readValue(XmlPullParser parser)
		    throws IOException, XmlPullParserException {
	    double value;

	    parser.require(XmlPullParser.START_TAG, ns, "real");
	    value = readDouble(parser);
	    parser.require(XmlPullParser.END_TAG, ns, "real");

	    return value;

    }

    // Extracts the text value of the current tag.
    private static String readText(XmlPullParser parser)
		    throws IOException, XmlPullParserException {
	    String result = "";
	    // For an empty element, next() is already the END_TAG, so "" is returned; otherwise
	    // nextTag() moves onto the END_TAG. In both cases the callers' END_TAG require holds.
	    if (parser.next() == XmlPullParser.TEXT) {
		    result = parser.getText();
		    parser.nextTag();
	    }

	    return result;
    }

	private static double readDouble(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}

		// Double.valueOf accepts surrounding whitespace, but empty text (<real/>) throws
		// NumberFormatException.
		return Double.valueOf(result);
	}

	public static File getDirectoryForPlist(Context context) {
		File directory;

		// This is a directory named plist at the root of public external storage.
		directory = Environment.getExternalStoragePublicDirectory("plist");
		File test = new File(directory, ".alpha");
		if ( ! test.exists() ) {
			// mkdirs creates plist as well as the .alpha directory inside it; its result is
			// ignored.
			test.mkdirs();
		}

		return directory;
	}
}
