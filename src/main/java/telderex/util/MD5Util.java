/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. It returns an empty string when the algorithm or charset is unavailable.
 */
package telderex.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	// 返回32位小写十六进制的MD5值，null按""处理
	public static String getMD5(String source) {
		if (source == null)
			source = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(source.getBytes("UTF-8"));
			char[] result = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask after the shift undoes sign extension. Byte 0xAB is -85; shifting right
				// by 4 gives -6, and masking with 0x0F gives 10, so the pair is written as a then
				// b.
				result[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
				result[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
			}
			return new String(result);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
