/*
 * Loads an image URL or local path into an ImageView. setImageView tags the view and shows a
 * memory-cached bitmap at once; otherwise it hands the work to a three-thread pool, where
 * loadBitmap tries the local path, then the cache file, then an HTTP download whose bytes it
 * saves. The bitmap is put in the memory cache, and showResult applies it on the main thread if
 * the unit still checks valid. cachePath is shared by every load and by ClearCache and
 * getLocalCacheSize, so setCachePath must run before any load that should use the file cache.
 */
package telderex.httpimagehelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HttpImage帮助类: loads images off the main thread, keeps them in memory and, when a cache path
 * is set, as files under that path.
 */
public class HttpImageHelper
{
	// 本地Cache路径, "" means no file cache
	private static volatile String cachePath = "";
	// 内存Cache, sized in KB
	private static final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
	{
		// The budget is one eighth of the maximum heap counted in KB: a 256 MB heap gives 32768
		// KB. Each bitmap counts as at least 1, so even tiny ones use part of the budget.
		@Override
		protected int sizeOf(String key, Bitmap bitmap)
		{
			return Math.max(1, bitmap.getByteCount() / 1024);
		}
	};
	// Daemon threads, so pending loads never keep the process alive
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "HttpImageHelper");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static Handler mainHandler = null;

	public static void setCachePath(String path)
	{
		// null is stored as "", which turns the file cache off.
		cachePath = (path == null) ? "" : path;
	}

	public static void setImageView(ImageView imageview, String url)
	{
		setImageView(imageview, url, null, null);
	}

	/**
	 * A null drawable leaves the view as it is for that state.
	 */
	public static void setImageView(ImageView imageview, String url, Drawable drawableLoading, Drawable drawableFailed)
	{
		if (imageview == null)
			return;

		// A new tag per request: a result whose tag is no longer on the view is dropped
		HttpImageTag tag = new HttpImageTag();
		tag.scaleType = imageview.getScaleType();
		imageview.setTag(tag);

		final HttpImageUnit unit = new HttpImageUnit();
		unit.imageview = imageview;
		// The URL is trimmed, so " /x/a.png" still counts as a local path.
		unit.url = (url == null) ? "" : url.trim();
		unit.localfile = unit.url.startsWith("/");
		unit.drawableLoading = drawableLoading;
		unit.drawableFailed = drawableFailed;
		unit.orgTag = tag;

		if (unit.url.equals(""))
		{
			if (drawableFailed != null)
				imageview.setImageDrawable(drawableFailed);
			return;
		}

		// A memory hit is shown synchronously on the calling thread and starts no background work.
		Bitmap bitmap = unit.useMemCache ? memCache.get(unit.url) : null;
		if (bitmap != null)
		{
			unit.retriveScaleType();
			imageview.setImageBitmap(bitmap);
			return;
		}

		if (drawableLoading != null)
			imageview.setImageDrawable(drawableLoading);

		// Created lazily with the main looper, so results reach the UI thread whichever pool
		// thread posts them.
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		final Handler handler = mainHandler;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				unit.bitmap = loadBitmap(unit);
				if (unit.bitmap != null && unit.useMemCache)
					memCache.put(unit.url, unit.bitmap);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						showResult(unit);
					}
				});
			}
		});
	}

	/**
	 * 本地Cache大小 (bytes)
	 */
	public static int getLocalCacheSize()
	{
		long size = 0;
		File[] files = getCacheFiles();
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isFile())
				size += files[i].length();
		}
		// Capped at Integer.MAX_VALUE, so a total above 2 GB does not wrap to a negative int.
		return (int) Math.min(size, Integer.MAX_VALUE);
	}

	/**
	 * 清理Cache: memory and the files under the cache path; the folder itself is kept.
	 */
	public static void ClearCache()
	{
		// Only plain files directly in the folder are removed; subfolders and their contents stay.
		File[] files = getCacheFiles();
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isFile())
				files[i].delete();
		}
		memCache.evictAll();
	}

	// UI thread
	private static void showResult(HttpImageUnit unit)
	{
		// Nothing is shown when checkValid returns false. A null bitmap with no failed drawable
		// leaves the loading drawable, if any, in place.
		if (unit.imageview == null || !unit.checkValid())
			return;

		if (unit.bitmap != null)
		{
			unit.retriveScaleType();
			unit.imageview.setImageBitmap(unit.bitmap);
		}
		else if (unit.drawableFailed != null)
			unit.imageview.setImageDrawable(unit.drawableFailed);
	}

	// Worker thread; null on any failure
	private static Bitmap loadBitmap(HttpImageUnit unit)
	{
		try
		{
			// A path starting with "/" is decoded directly, skipping the cache file and the
			// network.
			if (unit.localfile)
				return BitmapFactory.decodeFile(unit.url);

			File file = getCacheFile(unit.url);
			// A cache file that fails to decode is ignored, and the image is downloaded again.
			if (file != null && unit.checkLocal && file.isFile())
			{
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null)
					return bitmap;
			}

			byte[] data = download(unit.url);
			if (data == null || data.length <= 0)
				return null;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// The raw downloaded bytes are saved, not a re-encoded bitmap, and only when they
			// decoded.
			if (bitmap != null && file != null && unit.saveLocal)
			{
				File parent = file.getParentFile();
				if (parent != null && !parent.exists())
					parent.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try
				{
					out.write(data);
				}
				finally
				{
					out.close();
				}
			}
			return bitmap;
		}
		catch (Throwable e)
		{
			// Any failure, including running out of memory while decoding, ends as null and so
			// shows the failed drawable if one was given.
			return null;
		}
	}

	private static byte[] download(String url) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200, such as 404, gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0)
					bytes.write(buffer, 0, len);
				return bytes.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			conn.disconnect();
		}
	}

	// null when no cache path is set
	private static File getCacheFile(String url) throws Exception
	{
		String path = cachePath;
		if (path.equals(""))
			return null;
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(url.getBytes("UTF-8"));
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < digest.length; i++)
			name.append(String.format("%02x", digest[i] & 0xff));
		return new File(path, name.toString());
	}

	private static File[] getCacheFiles()
	{
		if (cachePath.equals(""))
			return new File[0];
		File[] files = new File(cachePath).listFiles();
		// listFiles gives null when the folder is missing or unreadable; both cases become an
		// empty array.
		return (files == null) ? new File[0] : files;
	}
}
