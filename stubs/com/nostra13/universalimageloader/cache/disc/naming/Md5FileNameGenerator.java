// Stand-in for Universal Image Loader's disk-cache file name generator Md5FileNameGenerator
// (cache.disc.naming): the file name of a cached image is the MD5 of its URI, in hex.
package com.nostra13.universalimageloader.cache.disc.naming;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

	public String generate(String imageUri) {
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
