/*
 * Fetches nearby data with HTTP GET and maps the JSON object body onto NearbyTS. Unlike GetArena,
 * it expands nested JSON by editing the raw body text before parsing rather than by walking a
 * parsed tree. The x-ms-date value is fixed at construction and reused by all calls on the
 * instance. A 404 goes to onNotFound, and every caught failure goes to onError.
 */
package com.garrolia.net;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetNearby {
	private String date;
	
	public interface GetNearbyListener {
		void onResult(JsonArray nearby);
		void onResult(NearbyTS ts);
		void onNotFound();
		void onError();
	}

	public GetNearby() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = sdf.format(cal.getTime());
	}

	
	public void getNearby(String url, final GetNearbyListener listener) {
		// A null url ends the call with no callback.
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
				listener.onNotFound();
				return;
			}
			String json = EntityUtils.toString(response.getEntity());
			// unwrap nested objects and arrays that the service returns as escaped strings
			json = json.replace("\\", "").replace("\"{", "{").replace("}\"", "}").replace("\"[", "[").replace("]\"", "]");
			JsonParser parser = new JsonParser();
			JsonObject result = parser.parse(json).getAsJsonObject();
			Gson gson = new Gson();
			// The NearbyTS type returned by Gson selects that overload of onResult; an exception
			// it throws is reported as onError.
			listener.onResult(gson.fromJson(result, NearbyTS.class));
		} catch (IOException e) {
			listener.onError();
		} catch (Exception e) {
			listener.onError();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
