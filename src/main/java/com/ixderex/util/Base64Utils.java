/*
 * Converts text to and from Base64 without line wrapping in two pairs. The first pair turns text
 * into GBK bytes and the second pair into UTF-8 bytes, so a string must be decoded by the pair
 * that encoded it.
 */
package com.ixderex.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
	//编码
	public static String encodeToString(String msg){
		// Stays empty and is returned as is when the charset lookup fails. A null msg throws
		// NullPointerException at getBytes, which is not caught.
		String encodeMsg = "";

		try {
			byte encodedBytes[] = Base64.encode(msg.getBytes("GBK"), Base64.NO_WRAP);
			encodeMsg = new String(encodedBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeMsg;
	}
	//解码
	public static String decodeToString(String msg){
		String decodeMsg = "";

		try {
			decodeMsg = new String(Base64.decode(msg.getBytes("GBK"), Base64.NO_WRAP), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodeMsg;
	}
	//编码
	public static String encodeToString2(String msg){
		String encodeMsg = "";

		try {
			byte encodedBytes[] = Base64.encode(msg.getBytes("UTF-8"), Base64.NO_WRAP);
			encodeMsg = new String(encodedBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeMsg;
	}
	//解码
	public static String decodeToString2(String msg){
		String decodeMsg = "";

		try {
			decodeMsg = new String(Base64.decode(msg.getBytes("UTF-8"), Base64.NO_WRAP));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodeMsg;
	}
}
