/*
 * Keeps four boolean setup flags in one static Rodo object. The object is persisted to a private
 * file as Gson JSON, encrypted through SimpleCrypto under a fixed key and written with writeUTF.
 * Readers go through getRodo, which loads the file once and caches the result; setters turn one
 * flag to true and save the whole object. No method clears a single flag; only the create methods
 * replace the object.
 */
package com.garrolia.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RodoService {

    private static final String RODO_FILE_NAME = "rodo.txt";
    private static final String RODO_KEY = "rodo_key";
    /**
     * Shared by every caller whatever the Context; once set, the file is not read again in this
     * process.
     */
    private static Rodo rodo = null;

    public static class Rodo {
        boolean firstAppStartDone;
        boolean firstChatDone;
        boolean googleUGCTermsDone;
        boolean hideKniffelLogo;
    }

    private static void saveRodo(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput(RODO_FILE_NAME, Context.MODE_PRIVATE);
            DataOutputStream outStream = new DataOutputStream(fos);
            String rodo_obj = new Gson().toJson(rodo);
            // writeUTF adds a length prefix and limits the encoded string to 65535 bytes. Any
            // exception while saving is swallowed, so a failed write leaves only the in-memory
            // copy.
            outStream.writeUTF(SimpleCrypto.encrypt(RODO_KEY, rodo_obj));
            outStream.close();
            fos.close();
        } catch (Exception ignored) {

        }
    }

    private static Rodo getRodo(Context context) {
        if (rodo == null) {
            try {
                FileInputStream fis = context.openFileInput(RODO_FILE_NAME);
                DataInputStream inputStream = new DataInputStream(fis);
                String inputString = inputStream.readUTF();
                String decryptedString = SimpleCrypto.decrypt(RODO_KEY, inputString);
                inputStream.close();
                fis.close();
                rodo = new Gson().fromJson(decryptedString, Rodo.class);
                // Gson returns null for empty input, so an empty decrypted text is reported to
                // Crashlytics, and the throw sends it to the reset path.
                if (rodo == null) {
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("rodo == null"));
                    throw new Exception();
                }
            } catch (Exception ignored) {
                // Any failure, including a missing file on first run or text that won't decrypt,
                // resets all flags to false and overwrites the file.
                rodo = new Rodo();
                saveRodo(context);
            }
        }
        return rodo;
    }

    public static void createEmptyRodoFile(Context context) {
        rodo = new Rodo();
        saveRodo(context);
    }

    public static void createFulfilledRodoFile(Context context) {
        // Three flags start true; hideKniffelLogo stays false.
        rodo = new Rodo();

        rodo.firstChatDone = true;
        rodo.firstAppStartDone = true;
        rodo.googleUGCTermsDone = true;

        saveRodo(context);
    }

    /**
     * ROD APP SETTINGS
     */
    public static boolean isFirstAppStartDone(Context context) {
        return getRodo(context).firstAppStartDone;
    }

    public static boolean isFirstChatDone(Context context) {
        return getRodo(context).firstChatDone;
    }

    public static boolean isGoogleUGCTermsDone(Context context) {
        return getRodo(context).googleUGCTermsDone;
    }

    public static boolean isHideKniffelLogo(Context context) {
        return getRodo(context).hideKniffelLogo;
    }

    public static void setFirstAppStart(Context context) {
        getRodo(context).firstAppStartDone = true;
        saveRodo(context);
    }

    public static void setFirstChat(Context context) {
        getRodo(context).firstChatDone = true;
        saveRodo(context);
    }

    public static void setGoogleUGCTermsDone(Context context) {
        getRodo(context).googleUGCTermsDone = true;
        saveRodo(context);
    }

    public static void setHideKniffelLogo(Context context) {
        getRodo(context).hideKniffelLogo = true;
        saveRodo(context);
    }

    /**
     * Checks only that the file exists in getFilesDir, where openFileOutput writes it; the file is
     * not read or validated, and any exception gives false.
     */
    public static boolean isRodExist(Context context) {
        try {
            String filepath = context.getFilesDir().toString() + File.separator + RODO_FILE_NAME;
            File file = new File(filepath);
            return file.exists();
        } catch (Exception ignored) {
        }
        return false;
    }
}
