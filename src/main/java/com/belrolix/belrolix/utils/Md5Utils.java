/*
 * Hashes the UTF-8 bytes of a string with MD5 and hex-encodes the 16-byte digest.
 */
package com.belrolix.belrolix.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密,返回32位小写十六进制字符串
 */
public class Md5Utils {

	public static String encode(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] result = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : result) {
				// & 0xff turns a signed byte into 0..255, so -1 becomes 255, "ff". A value of 10
				// gives "a", which is padded to "0a".
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append("0");
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support MD5 and UTF-8, so these branches only rethrow as
			// unchecked exceptions.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
