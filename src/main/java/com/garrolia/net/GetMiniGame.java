/*
 * Fetches a list of mini-game records with HTTP GET: the body is parsed as a JSON object whose
 * "value" array Gson maps to MiniGameStorageTable[]. The request date is formatted once in the
 * constructor and reused by every call. An empty list is treated as failure, so onResult only
 * receives a non-empty array.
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

public class GetMiniGame {
	
	private static final String LOG_ID = "GetDailyChallenge";
	private String date;
	
	public interface GetMiniGameListener {
		void onResult(MiniGameStorageTable[] result);
		void onError();
	}

	public GetMiniGame() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = sdf.format(cal.getTime());
	}

	public void getGame(final String url, final GetMiniGameListener listener) {
		// A null url returns without calling the listener.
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
			JsonObject objresult = parser.parse(json).getAsJsonObject();
			// If "value" is missing, result is null and the size check below throws, which the
			// catch turns into onError; a non-array value fails the cast the same way.
			JsonArray result = (JsonArray) objresult.get("value");
			if(result.size() == 0) {
				listener.onError();
			} else {
				Gson gson = new Gson();
				// An exception from onResult is caught below and reported as onError.
				listener.onResult(gson.fromJson(result, MiniGameStorageTable[].class));
			}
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
}
