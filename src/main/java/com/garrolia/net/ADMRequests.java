/*
 * Keeps one shared instance that holds the device-messaging handle and a GameCommunication, and
 * turns a push registration id into add-device or delete-device requests tagged with pushType ADM.
 * setGameCommunication must be called before registerADM or unregisterADM; until then both return
 * false and send nothing.
 */
package com.garrolia.net;

import com.garrolia.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ADMRequests {
	private GameCommunication gameCommunication = null;
	private com.amazon.device.messaging.ADM adm = null;

	public com.amazon.device.messaging.ADM getAdm() {
		return adm;
	}

	public void setAdm(com.amazon.device.messaging.ADM adm) {
		this.adm = adm;
	}

	private static ADMRequests mInstance = null;
	
	private ADMRequests(){
		
	}
	
	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static ADMRequests getInstance(){
		
		
		if (mInstance == null)
        {
			mInstance = new ADMRequests();
        }

        return mInstance;
	}
	
	public GameCommunication getGameCommunication() {
		return gameCommunication;
	}

	public void setGameCommunication(GameCommunication gameCommunication) {
		this.gameCommunication = gameCommunication;
	}

	/**
	 * True only means the two parameters were handed to gameCommunication.addDevice with a null
	 * second argument; it says nothing about the server's answer.
	 */
	public boolean registerADM(String registrationId){
		if (gameCommunication != null){
			Log.d("AmazonRegister","sending id to server to register",true);
			Map<String,String> addDeviceParams = new HashMap<String, String>();
	        addDeviceParams.put("pushId", registrationId);
	        addDeviceParams.put("pushType", "ADM");
	        gameCommunication.addDevice(addDeviceParams, null); 
			return true;        
		}else
			return false;
	}

	/**
	 * Builds the same pushId and pushType parameters as registerADM, but passes them to
	 * deleteDevice.
	 */
	public boolean unregisterADM(String registrationId){
		if (gameCommunication != null){
			Log.d("AmazonRegister","sending id to server to delete",true);
			Map<String,String> addDeviceParams = new HashMap<String, String>();
	        addDeviceParams.put("pushId", registrationId);
	        addDeviceParams.put("pushType", "ADM");
	        gameCommunication.deleteDevice(addDeviceParams); 
			return true;        
		}else
			return false;
	}
}
