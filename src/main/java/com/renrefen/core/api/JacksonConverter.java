/*
 * Plugs Jackson into Retrofit as its body converter. fromBody parses a response stream into the
 * requested Java type, and toBody serializes an object to JSON bytes labelled with the UTF-8 JSON
 * MIME type. Both methods share one ObjectMapper.
 */
package com.renrefen.core.api;

import java.io.IOException;
import java.lang.reflect.Type;

import org.codehaus.jackson.map.ObjectMapper;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter reading and writing JSON with Jackson.
 */
public class JacksonConverter implements Converter {

	private static final String MIME_TYPE = "application/json; charset=UTF-8";

	private final ObjectMapper mObjectMapper = new ObjectMapper();

	@Override
	public Object fromBody(TypedInput body, Type type) throws ConversionException {
		try {
			// Building a JavaType from the reflective Type keeps any generic arguments, so a
			// parameterized list type is read with its element type.
			return mObjectMapper.readValue(body.in(), mObjectMapper.getTypeFactory().constructType(type));
		} catch (IOException e) {
			throw new ConversionException(e);
		}
	}

	@Override
	public TypedOutput toBody(Object object) {
		try {
			return new TypedByteArray(MIME_TYPE, mObjectMapper.writeValueAsBytes(object));
		} catch (IOException e) {
			// toBody declares no checked exception, so a serialization error leaves as an
			// unchecked exception rather than a ConversionException.
			throw new RuntimeException(e);
		}
	}

}
