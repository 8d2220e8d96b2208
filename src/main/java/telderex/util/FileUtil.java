/*
 * Formats a byte count in binary steps of 1024, with two decimals from K upward, in the US locale
 * so the decimal mark is always a dot. Negative sizes print as 0B.
 */
package telderex.util;

import java.util.Locale;

public class FileUtil {

	// 文件大小格式化，如 "512B"、"12.00K"、"1.50M"、"1.20G"
	public static String FormetFileSize(int fileSize) {
		long size = fileSize;
		if (size < 0)
			size = 0;
		// Example: 1536 is at least 1024 but below 1048576, so it prints 1.50K.
		if (size < 1024)
			return size + "B";
		else if (size < 1024L * 1024L)
			return String.format(Locale.US, "%.2fK", size / 1024.0);
		else if (size < 1024L * 1024L * 1024L)
			return String.format(Locale.US, "%.2fM", size / (1024.0 * 1024.0));
		else
			return String.format(Locale.US, "%.2fG", size / (1024.0 * 1024.0 * 1024.0));
	}
}
