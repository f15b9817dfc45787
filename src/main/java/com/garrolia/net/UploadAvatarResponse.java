/*
 * Response to an avatar upload: the new avatar, an updated stamp and nested data whose three
 * strings are returned as received. Both classes are Serializable. The inner class is non-static,
 * so serialising it also writes the enclosing response.
 */
package com.garrolia.net;

import java.io.Serializable;

public class UploadAvatarResponse implements Serializable{

	UploadResponseData data;
	String updated;
	String avatar;
	
	public String getUpdated(){
		return updated;
	}
	
	public String getAvatar(){
		return avatar;
	}

	public UploadResponseData getData(){
		return data;
	}

	public class UploadResponseData implements Serializable{
		String _a;
		String _aTs;
        String _aV;
		
		public String get_av(){ return _aV; }
		public String get_a(){ return _a; }
		public String get_aTs(){ return _aTs; }
	}

}
