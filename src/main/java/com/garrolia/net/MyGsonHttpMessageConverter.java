/*
 * Spring HTTP message converter whose Gson leaves private fields out of the JSON it writes. The
 * strategy is added for serialization only, so incoming JSON still fills private fields, and no
 * class is skipped as a whole.
 */
package com.garrolia.net;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class MyGsonHttpMessageConverter extends GsonHttpMessageConverter {
	
	public MyGsonHttpMessageConverter() {
		
		this.setGson(new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
			
			@Override
			public boolean shouldSkipField(FieldAttributes field) {			
				return field.hasModifier(Modifier.PRIVATE);
			}			
			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
		}).create());
	}
}
