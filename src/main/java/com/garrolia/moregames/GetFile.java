/*
 * Downloads a URL into a private file in the app's storage, copying the stream in chunks, then
 * signals success to the listener. The listener runs only after both streams are closed, on
 * whatever thread called downloadFile.
 */
package com.garrolia.moregames;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GetFile {
	
	public interface GetFileListener {
		public void onDownloadSuccess();
	}
	
	public void downloadFile(Context context, String link, String localName,GetFileListener getFileLoaded) {

		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			URL url_new = new URL(link);
			URLConnection ucon = url_new.openConnection();

			is = ucon.getInputStream();
			fos = context.openFileOutput(localName, context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int count;

			// Copies at most 1024 bytes per read until read returns -1; a 2500-byte body takes at
			// least three reads.
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}

		} catch (Exception e) {
			// on a download error the partial file is deleted and the listener is not notified
			context.deleteFile(localName);
			return;
		} finally{
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}

			} catch (IOException e) {
			}
		}
		// The listener must be non-null, as it is called without a check.
		getFileLoaded.onDownloadSuccess();
	}
}
