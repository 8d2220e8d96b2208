/*
 * Checks that a string is an 11-digit mobile number that starts with 1 and has a second digit from
 * 3 to 9; null is rejected.
 */
package telderex.regular;

import java.util.regex.Pattern;

public class PhoneRegular {

	// 11位手机号码：1开头，第二位3-9
	private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean validateMobilePhone(String phone) {
		if (phone == null)
			return false;
		// matches must cover the whole string, so surrounding spaces or a +86 prefix fail.
		return MOBILE_PHONE.matcher(phone).matches();
	}
}
