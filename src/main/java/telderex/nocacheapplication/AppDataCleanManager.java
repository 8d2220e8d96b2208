/*
 * Empties the app's internal and external cache folders through one recursive helper that removes
 * their contents but keeps the folders themselves.
 */
package telderex.nocacheapplication;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清理应用的缓存目录（只删除目录中的内容）。
 */
public class AppDataCleanManager {

	// 清除 /data/data/<包名>/cache 下的内容
	public static void cleanInternalCache(Context context) {
		if (context == null)
			return;
		deleteFilesInDirectory(context.getCacheDir());
	}

	// 清除 <外部存储>/Android/data/<包名>/cache 下的内容
	public static void cleanExternalCache(Context context) {
		if (context == null)
			return;
		// The external cache is touched only while storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesInDirectory(context.getExternalCacheDir());
		}
	}

	private static void deleteFilesInDirectory(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory())
			return;
		File[] files = directory.listFiles();
		if (files == null)
			return;
		for (File item : files) {
			if (item.isDirectory())
				deleteFilesInDirectory(item);
			item.delete();
		}
	}
}
