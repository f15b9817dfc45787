/*
 * Keeps one random UUID per install, cached in a static field after the first getMyUUID call. The
 * value is read from an app-private file holding SimpleCrypto output written with writeUTF. Any
 * exception while opening, reading or decrypting it produces a new random UUID, which is cached
 * and written back. saveMyUUID(context, uuid) replaces the cache and rewrites the file; write
 * errors are swallowed, leaving the value only in memory.
 */
package com.garrolia.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class MyUUID {
    private static final String MY_UUID_FILE_NAME = "17051980.match";
    private static final String MY_UUID_KEY = "you_shall_not_pass";
    private static String myUUID = null;

    public static String getMyUUID(Context context) {
        if (myUUID == null) {
            try {
                FileInputStream fis = context.openFileInput(MY_UUID_FILE_NAME);
                try {
                    DataInputStream dis = new DataInputStream(fis);
                    myUUID = SimpleCrypto.decrypt(MY_UUID_KEY, dis.readUTF());
                    dis.close();
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                // Cached before saving, because the private saveMyUUID writes whatever myUUID
                // holds.
                myUUID = UUID.randomUUID().toString();
                saveMyUUID(context);
            }
        }
        return myUUID;
    }

    public static void saveMyUUID(Context context, String uuid) {
        myUUID = uuid;
        saveMyUUID(context);
    }

    private static void saveMyUUID(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput(MY_UUID_FILE_NAME, Context.MODE_PRIVATE);
            try {
                DataOutputStream dos = new DataOutputStream(fos);
                dos.writeUTF(SimpleCrypto.encrypt(MY_UUID_KEY, myUUID));
                dos.close();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
        }
    }
}
