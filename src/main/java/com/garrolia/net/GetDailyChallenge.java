/*
 * Fetches a single daily challenge record with HTTP GET and maps the JSON object body onto
 * DailyResultStorageTable with Gson. The x-ms-date header carries the time captured when the
 * instance was built, so every call on one instance sends the same timestamp. Every failure,
 * including 404, ends in onError.
 */
package com.garrolia.net;

import com.google.gson.Gson;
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

public class GetDailyChallenge {
	
	private static final String LOG_ID = "GetDailyChallenge";
	private String date;
	
	public interface GetDailyListener {
		void onResult(DailyResultStorageTable result);
		void onError();
	}
	
	public GetDailyChallenge() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = sdf.format(cal.getTime());
	}

	public void getDaily(final String url, final GetDailyListener listener) {
		// With a null url the method returns without any callback.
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
			// The body must be a JSON object; an array or primitive body throws
			// IllegalStateException, which ends in onError.
			JsonObject result = parser.parse(json).getAsJsonObject();
			Gson gson = new Gson();
			// If onResult itself throws, the catch below still calls onError on the same listener.
			listener.onResult(gson.fromJson(result, DailyResultStorageTable.class));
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
