/*
 * Thin static wrappers over AESCrypt that encrypt and decrypt a string with a password; any
 * exception from the library passes to the caller.
 */
package com.garrolia.utils;

import com.scottyab.aescrypt.AESCrypt;

public class SimpleCrypto {
    public static String encrypt(String password, String message) throws Exception {
        return AESCrypt.encrypt(password, message);
    }

    public static String decrypt(String password, String ciphertext) throws Exception {
        return AESCrypt.decrypt(password, ciphertext);
    }
}
