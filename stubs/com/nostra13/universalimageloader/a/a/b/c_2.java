// Stand-in for Universal Image Loader's obfuscated disk-cache file name generator (a.a.b.c_2, as the
// app names it): the file name of a cached image is the MD5 of its URI, in hex.
package com.nostra13.universalimageloader.a.a.b;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class c_2 {

	public String a(String imageUri) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(imageUri.getBytes("UTF-8"));
			return new BigInteger(1, digest).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
