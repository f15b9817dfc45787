/*
 * Fetches the banner list for an application in one blocking call. It sends the screen width, a
 * device string, the language and two fixed values to the REST interface, then hands the array to
 * the listener. On any exception the stack trace is printed and the listener is not called.
 */
package com.garrolia.moregames;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import java.util.Locale;

public class GetBanners {
	
	String applicationName;
	
	BannersResult[] bannersResult;
	
	GetBannersRestInterface communicationInterface;
	 Activity activity;
	
	public interface GetBannersListener {
		public void onResult(BannersResult[] bannersResults);
	}
	
	public void getBanners(String applicationName, GetBannersListener getBannersListener) {
		this.applicationName = applicationName;
		try {
			bannersResult = 
					communicationInterface.getBanners(getResolution(), applicationName, getDeviceModel(), "noID", "bjson", getLanguage());
			if(getBannersListener != null){
				getBannersListener.onResult(bannersResult);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getLanguage(){
		return Locale.getDefault().getLanguage();
		
	}
	private String getDeviceModel(){
		String manufacturer  = Build.DEVICE;
		String model = Build.MODEL;
		String deviceModel = new String(manufacturer+model);
		// All whitespace is removed, so a device "abc" with model "X 1" gives "abcX1".
		return deviceModel.replaceAll("\\s","");
		
	}
	private int getResolution() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Only the width in pixels of the default display is sent as the resolution.
		return size.x;
	}
}
