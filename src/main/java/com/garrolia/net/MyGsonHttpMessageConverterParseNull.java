/*
 * Spring HTTP message converter whose Gson writes null fields as explicit JSON nulls instead of
 * omitting them.
 */
package com.garrolia.net;

import com.google.gson.GsonBuilder;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class MyGsonHttpMessageConverterParseNull extends GsonHttpMessageConverter {
    public MyGsonHttpMessageConverterParseNull() {
        this.setGson(new GsonBuilder().serializeNulls().create());
    }
}
