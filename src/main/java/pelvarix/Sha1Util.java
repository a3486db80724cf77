/*
 * Hashes a string with SHA-1 and returns lowercase hex, or logs and returns an empty string on
 * failure.
 */
package pelvarix;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

	private final static String TAG = "Utils";

	/**
	 * 將字串做 SHA1 算數
	 */
	public static String sha1(String pwd) { 
		String encryptStr = "sha1 throw NullPointerException";
		Exception error = null;
		try { 
			MessageDigest md = MessageDigest.getInstance("SHA-1"); 
			md.update(pwd.getBytes()); 
			byte[] encryptByte = md.digest();
			StringBuffer authInfo = new StringBuffer();
			for(int i = 0; i < encryptByte.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
				// byte 0x0A gives "10a", then "0a".
				authInfo.append(Integer.toHexString(0x0100 + (encryptByte[i] & 0x00FF)).substring(1));
			}
			
			return authInfo.toString();
		} catch(NoSuchAlgorithmException e) { 
			encryptStr = "sha1 throw NoSuchAlgorithmException";
			error = e;
		} catch(NullPointerException e) {
			error = e;
		}
		Log.e(TAG, encryptStr, error);
		return "";
	}
}
