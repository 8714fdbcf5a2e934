/*
 * Checks the app key in the manifest against a value built from the app's signing certificate and
 * package name. verify reads the SPEEDVIDEO_APPKEY meta-data and passes it to verifyKey. verifyKey
 * gets the certificate's SHA-1 as colon-separated hex from getSignatureSha1 and bytesToColonHex,
 * then normalizes it, appends the package name and hashes the result with md5Hex 21 times. The
 * check passes when the key contains the final hex string.
 */
package mlab.android.speedvideo.sdk.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class KeyVerifier {
	final private static String logTag = KeyVerifier.class.getName();
	
	/**
	 * Hashes bs with MD5 and writes each of the 16 digest bytes as two lowercase hex characters,
	 * high nibble first, giving 32 characters.
	 */
	private static String md5Hex(byte[] bs) throws NoSuchAlgorithmException {
		char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9', 
                		    'a','b','c','d','e','f'};
		
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(bs);
		
		byte[] md5bs = md.digest();
		char str[] = new char[32];
		
		// shift to hex
		int k = 0;
		for (int i = 0; i < 16; i++) {
			byte byte0 = md5bs[i];
            // The byte is sign-extended to an int, so the mask after the shift keeps only the high
            // nibble; for 0xAB (-85) this line picks 'a' and the next picks 'b'.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];   
		}
		
		return new String(str);
	}
	
	/**
	 * Returns false if the meta-data or the key is missing; any exception while reading them is
	 * logged and leaves key null.
	 */
	public static boolean verify(Context context) {
		boolean ret = false;
		
		String key = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai == null) {
				Log.e(logTag, "Auth failed: GET_META_DATA returns null.");
				return false;
			}
			
			Bundle bundle = ai.metaData;
			// A manifest with no meta-data leaves metaData null, so this call throws and is caught
			// below, ending with key null.
			key = bundle.getString("SPEEDVIDEO_APPKEY");
			
		} catch (Exception e) {
			Log.e(logTag, "Auth failed: get Key failed", e);
		}
		
		if (key == null) {
			Log.e(logTag, "please make sure SpeedVideoSDK Key is correct in AndroidManifest:" +
					"<meta-data android:name=\"SPEEDVIDEO_APPKEY\" android:value=\"Please Write APPKEY Here\"/>");
		} else {
			ret = verifyKey(context, key);			
		}
		
		return ret;
	}
	
	private static boolean verifyKey(Context context, String key) {
		if (context == null || key == null) {
			return false;
		}
		
		String sha1 = getSignatureSha1(context);
		String pkg  = context.getPackageName();
		
		Log.d(logTag, "Auth: sha1:" + sha1 + ", pkg:" + pkg);
		
		if (sha1 == null || pkg == null) {
			return false;
		}
		
		// convert sha1 to lowercase, and remove the separators
		// between the pairs of hex digits
		sha1 = sha1.toLowerCase();
		// For example, "AB:CD:…" becomes "abcd…", the 40 hex digits of the SHA-1.
		sha1 = sha1.replace(":", "");
		sha1 = sha1.replace("-", "");
		
		// generate md5 transformation
		String str = sha1 + pkg;
		try {
			int md5times = 21;
			// The first round hashes the SHA-1 hex plus the package name, and each later round
			// hashes the previous 32-character hex string, so str always ends as 32 lowercase hex
			// characters.
			for (int i = 0; i < md5times; i++) {
				str = md5Hex(str.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// verify
		return key.contains(str);
	}

	/**
	 * Uses only the first signature the package manager reports, parses it as an X.509 certificate
	 * and hashes its encoded form. Returns null if the digest or the encoding fails.
	 */
	private static String getSignatureSha1(Context context){
		String hexStr = null;
		PackageManager pm = context.getPackageManager();
		String pkg = context.getPackageName();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
	    } catch (NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    Signature[] signs = info.signatures;

	    byte[] cert = signs[0].toByteArray();
	    InputStream input = new ByteArrayInputStream(cert);
	    CertificateFactory cf = null;
	    try {
	    	cf = CertificateFactory.getInstance("X509");
	    } catch (CertificateException e) {
	    	e.printStackTrace();
	    }
	    X509Certificate c = null;
	    try {
	    	c = (X509Certificate) cf.generateCertificate(input);
	    } catch (CertificateException e) {
	    	e.printStackTrace();
	    }
	    byte [] sha1cert = null;

		try {
			// SHA-1 yields 20 bytes, which become 59 characters: 40 hex digits and 19 colons.
			sha1cert = MessageDigest.getInstance("SHA1").digest(c.getEncoded());
			hexStr = bytesToColonHex(sha1cert);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}

		return hexStr;
	}

	/**
	 * Formats each byte as two uppercase hex digits joined by colons; for example {0x0A, -1} gives
	 * "0A:FF".
	 */
	private static String bytesToColonHex(byte[] bytes) {
		StringBuilder buf = new StringBuilder(bytes.length * 2);
		String hex;
		int nbByte;
		for (int i = 0; i < bytes.length; i++) {
			hex = Integer.toHexString(bytes[i]);
			nbByte = hex.length();
			if (nbByte == 1) {
				hex = "0" + hex;
			}
			// Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the
			// last two digits are kept.
			if (nbByte > 2) {
				hex = hex.substring(nbByte - 2, nbByte);
			}
			buf.append(hex.toUpperCase());
			if (i < bytes.length - 1) {
				buf.append(':');
			}
		}
		return buf.toString();
	}

}
