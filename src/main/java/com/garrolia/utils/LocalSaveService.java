/*
 * Keeps app data in encrypted files in the app's private storage. Saving turns an object into JSON
 * with Gson, encrypts it with SimpleCrypto under a caller-given password, and writes the result as
 * one writeUTF string; loading reads that string, decrypts it and parses it back. Match data is
 * named after the match id and keyed by a password built from the id's digits, while emote sets
 * and nearby proposals use their own suffixes. Every operation goes through the context field, and
 * most failures are swallowed, so saves report false or nothing and loads return null.
 */
package com.garrolia.utils;

import android.content.Context;

import com.garrolia.kniffel.live.nearbyChallenges.management.NearbyManager;
import com.garrolia.net.EmotesData;
import com.garrolia.net.GameData;
import com.garrolia.net.MatchResult;
import com.garrolia.net.NearbyProposals;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalSaveService {

	private static final String LOG_ID = "LocalSaveService";
	private static final boolean SHOW_LOG = true;
	/**
	 * The suffixes keep match, emote and nearby-proposal files apart in the shared files
	 * directory, and the emote suffix is also what the age-based cleanup scans for.
	 */
	private static final String FILE_EXTENSION = ".matchId";
	private static final String FILE_EXTENSION_2 = ".eData";
	public static final String FILE_EXTENSION_3 = ".ncData";		//Nearby challenges proposals file extension
	/**
	 * Ten days as 10 × 24 × 60 = 14400 minutes: an emote file whose TimeTools.compare result is at
	 * or above this counts as outdated.
	 */
	private static final long MINUTES_IN_TEN_DAYS = 14400L;
	
	/**
	 * Word table for match-file passwords. A decimal digit picks both the word and each character,
	 * and every word has at least ten characters, so digit indexes stay in range.
	 */
	private static final String[] ARRAY =  new String[]{
		"tertrohlorodibenzoparodioksyna",
		"nabuhomodozor",
		"bardzodlugieslowo",
		"VolentiNonFitIniuria",
		"PreczZKaczorem",
		"niegasnaceSloncePetru",
		"trzynastaKsiegaPanaTadeusza",
		"newerendingstory",		
		"MainActivityResult",
		"kalmaNaWardze",	
		"gruzinskiNapastnik",
		"KonstantyPolinowiczowna",
		"kosimazakinatargu"
	};
	

	/**
	 * Must be assigned before any save, load or delete; LocalSaveService_ sets it from the context
	 * it is given.
	 */
	Context context;

	/**
	 * Derives the match password from the id's digits, then saves under the id. loadData(long)
	 * repeats the same derivation, so the two must stay identical or existing files can no longer
	 * be read.
	 */
	public void saveData(long matchId, GameData data) {
		ArrayList<Long> number = new ArrayList<Long>();

		int i = 0;
		long zmienna = matchId;
		// break matchId into single digits numbers
		while (zmienna > 0) {
			// Digits are collected least significant first, so 123 gives the list 3, 2, 1.
			number.add(zmienna % 10);
			zmienna = zmienna / 10;
		}
		StringBuilder sb = new StringBuilder();

		for (i = 0; i < number.size(); i++) {
			// The lowest digit chooses the word for every step, and each digit picks one character
			// of it: 123 takes characters 3, 2 and 1 of ARRAY[3].
			sb.append(ARRAY[number.get(0).intValue()].charAt(number.get(i).intValue()));
		}
	
		saveData(Long.toString(matchId), sb.toString(), data);
	}
	/**
	 * Writes to fileName plus the match suffix. Any exception is dropped without a result to the
	 * caller, including an encrypted string whose encoded form exceeds the 65535 bytes that
	 * writeUTF allows.
	 */
	public void saveData(String fileName, String password, GameData data) {	
		try {
			// open file
			FileOutputStream fileOut = context.openFileOutput(fileName
					+ FILE_EXTENSION, Context.MODE_PRIVATE);
			DataOutputStream out = new DataOutputStream(fileOut);

			// serialize and encrypt
			Gson gson = new GsonBuilder().create();
			String jsonString = gson.toJson(data);
			String encryptedString = SimpleCrypto.encrypt(password, jsonString);
			out.writeUTF(encryptedString);
			// close all streams
			out.close();
			fileOut.close();
			Log.i(LOG_ID, "jsonString:" + jsonString, SHOW_LOG);
			Log.i(LOG_ID, "encryptedString:" + encryptedString, SHOW_LOG);
		} catch (Exception ex) {}
	}

	/**
	 * Works like the match save, but uses the name as given, has no JSON step, and returns false
	 * on any exception.
	 */
	public boolean saveString(String fileName, String password, String data) {

		try {
			// open file
			FileOutputStream fileOut = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			DataOutputStream out = new DataOutputStream(fileOut);

			// encrypt
			String encryptedString = SimpleCrypto.encrypt(password, data);
			out.writeUTF(encryptedString);

			// close all streams
			out.close();
			fileOut.close();
			return true;

		} catch (Exception ex) {
			return false;
		}
	}
	
	
	/**
	 * The file is named setName, an underscore, then creatorId plus the emote suffix; for example,
	 * set "cats" and creator 42 give cats_42.eData.
	 */
	public boolean saveEmotesData(String setName, long creatorId, String password, EmotesData data) {
		try {
			// open file
			FileOutputStream fileOut = context.openFileOutput(setName 
					+ "_" + creatorId
					+ FILE_EXTENSION_2, Context.MODE_PRIVATE);
			DataOutputStream out = new DataOutputStream(fileOut);

			// serialize and encrypt
			Gson gson = new GsonBuilder().create();
			String jsonString = gson.toJson(data);
			String encryptedString = SimpleCrypto.encrypt(password, jsonString);
			out.writeUTF(encryptedString);
			// close all streams
			out.close();
			fileOut.close();
			Log.i("EmotesDataSave", "jsonString:" + jsonString, SHOW_LOG);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	
	/**
	 * All proposals share one file named from NearbyManager.DATA_FILE_NAME, and MODE_PRIVATE
	 * replaces its contents on each save.
	 */
	public boolean saveNearbyChallengesProposals(NearbyProposals data, String password) {
		try {
			// open file
			FileOutputStream fileOut = context.openFileOutput(NearbyManager.DATA_FILE_NAME
					+ FILE_EXTENSION_3, Context.MODE_PRIVATE);
			DataOutputStream out = new DataOutputStream(fileOut);

			// serialize and encrypt
			Gson gson = new GsonBuilder().create();
			String jsonString = gson.toJson(data);
			String encryptedString = SimpleCrypto.encrypt(password, jsonString);
			out.writeUTF(encryptedString);
			// close all streams
			out.close();
			fileOut.close();
			Log.i("ProposalsSaveData", "jsonString:" + jsonString, SHOW_LOG);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	
	/**
	 * Loads EmotesData from encrypted file
	 */
	public EmotesData loadEmotesData(String setName, long creatorId, String password) {

		// The password must match the one given to saveEmotesData. A missing file, or any failure
		// in reading, decrypting or parsing, ends in the catch and returns null.
		try {
			FileInputStream fileIn = context.openFileInput(setName 
					+ "_" + creatorId
					+ FILE_EXTENSION_2);
			DataInputStream in = new DataInputStream(fileIn);

			// decrypt
			String encryptedString = in.readUTF();
			String decryptedString = SimpleCrypto.decrypt(password,
					encryptedString);
			Log.i("EmotesDataLoad", "decryptedString:" + decryptedString, SHOW_LOG);
			// deserialize
			Gson gson = new Gson();
			EmotesData data = gson.fromJson(decryptedString, EmotesData.class);

			// close all streams & return
			in.close();
			fileIn.close();
			return data;
		} catch (Exception e) {
			Log.d("EmotesData", e.getMessage(), SHOW_LOG);
			return null;
		}
	}
	
	/**
	 * Reads the single proposals file written by saveNearbyChallengesProposals, or returns null
	 * when that fails.
	 */
	public NearbyProposals loadNearbyChallengesProposals(String password) {
		try {
			FileInputStream fileIn = context.openFileInput(NearbyManager.DATA_FILE_NAME
					+ FILE_EXTENSION_3);
			DataInputStream in = new DataInputStream(fileIn);

			// decrypt
			String encryptedString = in.readUTF();
			String decryptedString = SimpleCrypto.decrypt(password,
					encryptedString);
			Log.i("ProposalsDataLoad", "decryptedString:" + decryptedString, SHOW_LOG);
			// deserialize
			Gson gson = new Gson();
			NearbyProposals data = gson.fromJson(decryptedString, NearbyProposals.class);

			// close all streams & return
			in.close();
			fileIn.close();
			return data;
		} catch (Exception e) {
			Log.d("ProposalsData", e.getMessage(), SHOW_LOG);
			return null;
		}
	}

	/**
	 * Rebuilds the same digit-based password as saveData(long) before reading the match file.
	 */
	public GameData loadData(long matchId) {
		ArrayList<Long> number = new ArrayList<Long>();

		int i = 0;
		long zmienna = matchId;
		// break matchId into single digits numbers
		while (zmienna > 0) {
			number.add(zmienna % 10);
			zmienna = zmienna / 10;
		}
		StringBuilder sb = new StringBuilder();

		for (i = 0; i < number.size(); i++) {
			sb.append(ARRAY[number.get(0).intValue()].charAt(number.get(i)
					.intValue()));
		}

		return loadData(Long.toString(matchId), sb.toString());
	}
	/**
	 * Returns null if the file is missing or if reading, decryption or Gson parsing throws.
	 */
	public GameData loadData(String fileName, String password) {

		try {
			FileInputStream fileIn = context.openFileInput(fileName
					+ FILE_EXTENSION);
			DataInputStream in = new DataInputStream(fileIn);

			// decrypt
			String dataString = in.readUTF();
			Log.i(LOG_ID, "dataString:" + dataString, SHOW_LOG);
			
			String encryptedString = dataString;
			String decryptedString = SimpleCrypto.decrypt(password,
					encryptedString);
			
			Log.i(LOG_ID, "decryptedString:" + decryptedString, SHOW_LOG);
			
			// deserialize
			Gson gson = new Gson();
			GameData data = gson.fromJson(decryptedString, GameData.class);

			// close all streams & return
			in.close();
			fileIn.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Counterpart of saveString: the file name is used unchanged and the decrypted text is
	 * returned without parsing.
	 */
	public String loadString(String fileName, String password) {
		try {
			FileInputStream fileIn = context.openFileInput(fileName);
			DataInputStream in = new DataInputStream(fileIn);

			// decrypt
			String encryptedString = in.readUTF();
			String decryptedString = SimpleCrypto.decrypt(password,
					encryptedString);

			// close all streams & return
			in.close();
			fileIn.close();
			return decryptedString;

		} catch (Exception e) {
			return null;
		}
	}

	private void listAllFiles() {
		File dir = new File(context.getFilesDir().toString());
		File[] files = dir.listFiles();
		Log.i(LOG_ID, "Size: " + files.length, SHOW_LOG);
		for (int i = 0; i < files.length; i++) {
			Log.i(LOG_ID, "FileName:" + files[i].getName(), SHOW_LOG);
		}
	}

	public void deleteMatchFile(long matchId) {
		deleteMatchFile(Long.toString(matchId));
	}
	public void deleteMatchFile(String matchId) {
		try {
			// Builds the absolute path in the files directory with the match suffix. An absent
			// file is skipped and errors are ignored.
			String fileName = context.getFilesDir().toString() + File.separator
					+ matchId + FILE_EXTENSION;
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {}
	}
	/**
	 * Takes a complete file name, suffix included, relative to the files directory.
	 */
	public void deleteFile(String fileId) {
		try {
			String fileName = context.getFilesDir().toString() + File.separator
					+ fileId;
			File file = new  File(fileName);
			if (file.exists()) {
				file.delete();
			}
	    } catch (Exception e) {}
	}

	/**
	 * Deletes one match file per result; LocalSaveService_ runs this off the calling thread.
	 */
	public void deleteFiles(MatchResult[] matchResultsArray) {
		for (MatchResult matchResult : matchResultsArray) {
			deleteMatchFile(matchResult.getMatchId());
		}
	}
	
	/**
	 * Removes emote files whose last-modified time, as measured by TimeTools.compare, is at least
	 * MINUTES_IN_TEN_DAYS old. An exception stops the whole pass silently.
	 */
	public void deleteOutdatedEmoteFiles() {
		try {	
			
			// get all emote files from the app files directory
			String path = context.getFilesDir().toString() + File.separator;
			List<File> fileList = filesScan(path,FILE_EXTENSION_2);
			for (File file : fileList) {						
					long timeToBeChecked = file.lastModified();				
					long difference = TimeTools.compare(timeToBeChecked);
					if (difference >= MINUTES_IN_TEN_DAYS) {
						deleteFile(file.getName());
						Log.d(LOG_ID,"Emote File deletion: " + file.getName(),SHOW_LOG);
					}			
			}
		} catch (Exception e) {	
		}
	}
	
	
	/**
	 * Scan directory for files with certain suffix
	 */
	public List<File> filesScan(String path, String suffix) {
		// Never returns null: a directory that cannot be listed gives an empty list. Only regular
		// files count, and the suffix is matched against the full path.
		List<File> fileList = new ArrayList<File>();
		try {
			File folder = new File(path);
			File[] listOfFiles = folder.listFiles();
			if (listOfFiles != null) {
				for (File file : listOfFiles) {
			        if (file.isFile() && file.getPath().endsWith(suffix)) {	        
			        	Log.d (LOG_ID,"EmoteFileFound" + file.toString(), SHOW_LOG);
			        	fileList.add(file);
			        }
			    }
			}		
			return fileList;
		} catch (Exception e) {
			return fileList;
		}
	}
}
