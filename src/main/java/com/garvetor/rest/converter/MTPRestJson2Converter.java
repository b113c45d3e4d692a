/*
 * Converter for endpoints that return plain JSON: removeCallback only reads and trims the body, so
 * there is no callback check or unwrapping. The inherited error check and delegate conversion
 * still run.
 */
package com.garvetor.rest.converter;

import java.io.IOException;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;

@Deprecated
public class MTPRestJson2Converter extends MTPRestConverter {

	public MTPRestJson2Converter() {
		super();
	}

	public MTPRestJson2Converter(final Converter converter) {
		super(converter);
	}

	@Override
	protected String removeCallback(final TypedInput contents) throws IOException, ConversionException {
		if (contents == null) { throw new NullPointerException("Body may not be null"); }
		return convertInputStreamToTrimedString(contents.in());
	}
}
