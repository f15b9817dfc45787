/*
 * Gives a Uri for a banner image stored under the app's files directory, downloading it first only
 * if no file of that name exists.
 */
package com.garrolia.moregames;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class GetImageUri {

	GetFile getFile;

	Context context; 

	public interface GetImageUriListener {
		void onResult(Uri imageUri);
	}

	public void getUri(String imageUrl, String imageName, GetImageUriListener loadImageUriListener){
		// openFileOutput rejects names with path separators, so "a/b.png" becomes "a_b.png".
		imageName = imageName.replaceAll("/", "_");
		final String file = context.getFilesDir().toString()+File.separator+imageName;
		File f = new File(file);
		if(!f.exists()) {
			getFile.downloadFile(context, imageUrl, imageName, new GetFile.GetFileListener() {

				@Override
				public void onDownloadSuccess() {
					loadImageUriListener.onResult(Uri.parse(file));      

				}
			});
		}else{
			// A cached file reports at once on the caller's thread. A failed download never calls
			// the listener.
			loadImageUriListener.onResult(Uri.parse(file));
		}
	}
}
