/*
 * Fetches one arena record with an HTTP GET and reports it through a listener. The constructor
 * formats the current time once as a GMT HTTP-date string, and every getArena call on the same
 * instance sends that same value in x-ms-date. The body is parsed into a JSON tree, string fields
 * that hold serialized objects are expanded by the shared GetClubMessage.unwrap helper, and Gson
 * maps the tree onto ArenasTS. Calls block on the network.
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

public class GetArena {
	private String date;
	
	public interface GetArenaListener {
		void onResult(JsonArray bucket);
		void onMessageResult(ArenasTS ts);
		void onNotFound();
		void onError();
	}

	public GetArena() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = sdf.format(cal.getTime());
	}

	
	public void getArena(String url, final GetArenaListener listener) {
		// A null url ends the call without any callback to the listener.
		if(url == null || date == null) return;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			httpGet.setHeader("x-ms-date", date);
			httpGet.setHeader("DataServiceVersion", "3.0;NetFx");
			httpGet.setHeader("Accept", "application/json;odata=nometadata");
			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			// Only 404 is singled out; any other status, including server errors, falls through to
			// parsing and ends in onError only if the body fails to parse or map.
			if(status == 404) {
				listener.onNotFound();
				return;
			}
			String json = EntityUtils.toString(response.getEntity());
			// unwrap nested objects that the service returns as escaped strings
			JsonParser parser = new JsonParser();
			JsonObject result = GetClubMessage.unwrap(parser.parse(json)).getAsJsonObject();
			Gson gson = new Gson();
			// An exception thrown by the listener's own onMessageResult is caught below and turns
			// into an onError call on the same listener.
			listener.onMessageResult(gson.fromJson(result, ArenasTS.class));
		} catch (IOException e) {
			listener.onError();
		} catch (Exception e) {
			listener.onError();
		} finally {
			// Runs on every path, including the early 404 return, so each call's client
			// connections are released.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
