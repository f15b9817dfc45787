/*
 * Fetches a notification count with HTTP GET and reports it as a NotificationResult. The request
 * timestamp is formatted once in the constructor and reused for every call on the instance. Most
 * failures are reported as result values rather than through onError.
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

public class GetCount {
	
	private static final String LOG_ID = "Notification";
	private String date;
	
	public interface GetCountListener {
		void onResult(NotificationResult result);
		void onError();
	}

	public GetCount() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = sdf.format(cal.getTime());
	}
	
	public void getCount(final String url, final GetCountListener listener) {
		// A null url returns without any callback.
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
				// A 404 is reported as a result built from -1, not as an error.
				listener.onResult(new NotificationResult(-1L));
				return;
			}
			String json = EntityUtils.toString(response.getEntity());
			JsonParser parser = new JsonParser();
			JsonObject result = parser.parse(json).getAsJsonObject();
			Gson gson = new Gson();
			listener.onResult(gson.fromJson(result, NotificationResult.class));
		} catch (IOException e) {
			// Only I/O failures, such as a dropped connection or an unreadable body, reach
			// onError.
			listener.onError();
			return;
		} catch (Exception e) {
			// Parse and mapping failures, and any exception thrown by the listener's first
			// onResult, become a second onResult with a value built from 0.
			listener.onResult(new NotificationResult(0L));
			return;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
