/*
 * Retrofit converter for JSONP responses: fromBody reads the whole body as UTF-8 text and trims
 * it. It then checks that the text starts with a callback call such as name(...) and keeps only
 * the text inside the outer parentheses. That text is checked for a server error object and
 * finally handed to the delegate converter as a string. Requests are serialized by the delegate
 * unchanged, and the delegate is Gson-backed unless one is passed in. Subclasses can override
 * removeCallback to change only the unwrapping step.
 */
package com.garvetor.rest.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

@Deprecated
public class MTPRestConverter implements Converter {

	/**
	 * The pattern is anchored at the start: optional spaces, a word-character name, then '(' and a
	 * later ')'. DOTALL lets the argument span several lines.
	 */
	static final String callbackRegex = "^ *\\w+\\(.*\\)";
	static final Pattern regex = Pattern.compile(callbackRegex, Pattern.DOTALL);
	protected final Converter converter;

	public MTPRestConverter() {
		this.converter = new GsonConverter(new Gson());
	}

	public MTPRestConverter(final Converter delegate) {
		this.converter = delegate;
	}

	@Override
	public TypedOutput toBody(final Object o) {
		return converter.toBody(o);
	}

	@Override
	public Object fromBody(final TypedInput body, final Type type) throws ConversionException {
		try {
			final String json = removeCallback(body);
			// Runs before the delegate, so an error payload raises MTPRestException rather than
			// being mapped to the target type. That runtime exception passes through the catch
			// below.
			checkForErrors(json);
			return converter.fromBody(new TypedString(json), type);
		} catch (IOException e) {
			throw new ConversionException(e);
		}
	}

	private void checkForErrors(final String json) {
		final Gson g = new Gson();
		final ErrorBody errorBody = g.fromJson(json, ErrorBody.class);
		if (errorBody != null) {
			final ErrorBody.Error error = errorBody.getError();
			if (error != null && error.getErrorCode() != null) {
				throw new MTPRestException(error);
			}
		}
	}

	/**
	 * Remove JSONP callback of given {@link retrofit.mime.TypedInput}
	 * 
	 * @param contents
	 * @return Json stream with no JSONP callback
	 * @throws IOException
	 *             if the given stream can't be read
	 * @throws ConversionException
	 *             if the given stream doesn't contain the expected callback
	 */
	protected String removeCallback(final TypedInput contents) throws IOException, ConversionException {
		if (contents == null) { throw new NullPointerException("Body may not be null"); }
		final String rawJson = convertInputStreamToTrimedString(contents.in());
		checkStringValidity(rawJson);
		return removeCallback(rawJson);
	}

	private void checkStringValidity(final String rawJson) throws ConversionException {
		final boolean callbackAvailable = regex.matcher(rawJson).find();
		if (!callbackAvailable) {
			String msg;
			// Long bodies are shortened in the message to their first 18 and last 2 characters.
			if (rawJson.length() > 20) {
				msg = String.format(Locale.US, "\"The callback was not found or is invalid:%s ... %s", rawJson.substring(0, 18),
						rawJson.substring(rawJson.length() - 2));
			} else {
				msg = String.format(Locale.US, "The callback was not found or is invalid:%s", rawJson);
			}
			throw new ConversionException(msg);
		}
	}

	String convertInputStreamToTrimedString(InputStream contents) throws IOException {
		Reader reader = new InputStreamReader(contents, "UTF-8");
		StringWriter sw = new StringWriter();
		char[] buffer = new char[1024];
		for (int n; (n = reader.read(buffer, 0, buffer.length)) != -1;) {
			sw.write(buffer, 0, n);
		}
		// Trimming lets the anchored regex and the '(' and ')' search ignore surrounding
		// whitespace and newlines.
		return sw.toString().trim();
	}

	private String removeCallback(final String rawJson) {
		// Takes the text between the first '(' and the last ')', e.g. "cb({\"a\":1});" gives
		// "{\"a\":1}".
		final int first = rawJson.indexOf('(');
		return rawJson.substring(first + 1, rawJson.lastIndexOf(')'));
	}
}
