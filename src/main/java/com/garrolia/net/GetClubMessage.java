/*
 * Fetches club data with HTTP GET and reports it through one listener with two result callbacks.
 * Both request methods send the same three headers, treat 404 as an error, parse the body into a
 * tree, pass it through unwrap and read the array under the "value" key. getClubMessage maps that
 * array onto ClubMessageTS[] with Gson, while getClub hands over the raw JsonArray. The x-ms-date
 * value is fixed when the object is built and reused by every request, and unwrap is
 * package-visible so other request classes here share it.
 */
package com.garrolia.net;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetClubMessage {
	
	private String date;
	private static final String LOG_ID = "GetClubMessage";
	
	public interface GetClubMessageListener {
		void onClubMessageResult(ClubMessageTS[] result);
		void onClubResult(JsonArray result);
		void onError();
	}
	
	public GetClubMessage() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = sdf.format(cal.getTime());
	}

	public void getClubMessage(final String url, final GetClubMessageListener listener) {
		// A null url ends the call silently, with no callback.
		if(url == null || date == null) return;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			httpGet.setHeader("x-ms-date", date);
			httpGet.setHeader("DataServiceVersion", "3.0;NetFx");
			httpGet.setHeader("Accept", "application/json;odata=nometadata");
			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			if(status == 404) {
				listener.onError();
				return;
			}
			String json = EntityUtils.toString(response.getEntity());
			// unwrap nested objects that the service returns as escaped strings
			JsonParser parser = new JsonParser();
			JsonObject objresult = unwrap(parser.parse(json)).getAsJsonObject();
			// A missing "value" key gives null here, which Gson maps to a null array instead of
			// failing; a value that is not an array throws ClassCastException and ends in onError.
			JsonArray result = (JsonArray) objresult.get("value");
			Gson gson = new Gson();
			// If onClubMessageResult itself throws, the catch below still calls onError on the
			// same listener.
			listener.onClubMessageResult(gson.fromJson(result, ClubMessageTS[].class));
		} catch (IOException e) {
			listener.onError();
			return;
		} catch (Exception e) {
			listener.onError();
			return;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	public void getClub(final String url, final GetClubMessageListener listener) {
		if(url == null || date == null) return;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			httpGet.setHeader("x-ms-date", date);
			httpGet.setHeader("DataServiceVersion", "3.0;NetFx");
			httpGet.setHeader("Accept", "application/json;odata=nometadata");
			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			if(status == 404) {
				listener.onError();
				return;
			}
			String json = EntityUtils.toString(response.getEntity());
			JsonParser parser = new JsonParser();
			JsonObject objresult = unwrap(parser.parse(json)).getAsJsonObject();
			// If the key is absent, onClubResult receives null.
			JsonArray result = (JsonArray) objresult.get("value");
			listener.onClubResult(result);
		} catch (IOException e) {
			listener.onError();
			return;
		} catch (Exception e) {
			listener.onError();
			return;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Rewrites a JSON tree so that string values holding serialized objects become real objects,
	 * recursing through every level. Objects are changed in place and returned; arrays are rebuilt
	 * into a new JsonArray, so callers must use the return value. Example: {"a":"{\"b\":1}"}
	 * becomes {"a":{"b":1}}.
	 */
	static JsonElement unwrap(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				entry.setValue(unwrap(entry.getValue()));
			}
			return e;
		}
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement item : e.getAsJsonArray()) {
				out.add(unwrap(item));
			}
			return out;
		}
		// Only strings that, after trimming, start with { and end with } are tried; strings
		// holding serialized arrays stay strings.
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString().trim();
			if (s.startsWith("{") && s.endsWith("}")) {
				try {
					return unwrap(new JsonParser().parse(s));
				} catch (JsonParseException ex) {
					// Text that looks like an object but does not parse is kept as the original
					// string element.
					return e;
				}
			}
		}
		return e;
	}
}
