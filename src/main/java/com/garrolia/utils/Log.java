/*
 * Logging facade whose d, e, i, v and w methods all have empty bodies, so every call discards its
 * tag, message and flag.
 */
package com.garrolia.utils;

public class Log {
	
	static final boolean LOG = false;
	static final String PREFIX = "KNIFFEL: ";
	
	public static void d(String targetClass, String message, boolean LOG) {
	}
	
	public static void e(String targetClass, String message, boolean LOG) {
	}
	
	public static void i(String targetClass, String message, boolean LOG) {
	}
	
	public static void v(String targetClass, String message, boolean LOG) {
	}
	
	public static void w(String targetClass, String message, boolean LOG) {
	}
}
