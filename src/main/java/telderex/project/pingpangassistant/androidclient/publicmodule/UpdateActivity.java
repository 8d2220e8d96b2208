/*
 * Downloads an APK from a URL to a file path, both passed as intent extras, shows progress, and
 * then hands the file to the system installer. onCreate checks the extras and the views, then
 * starts downloadFile on a worker thread. The worker posts codes through sendMessage to
 * downhandler, which updates the bar on the main thread and then installs the file or reports
 * failure. The activity finishes after either outcome.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.R;
import telderex.selfmanageactivity.SelfManageActivity;
import telderex.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * 下载新版本安装包并启动安装
 */
public class UpdateActivity extends SelfManageActivity {
	// ---------------------------------------------------------------------------
	public static final String STRING_INTENT_URL = "url";
	/**
	 * Intent extra keys; both values are trimmed, and the activity finishes at once if either one
	 * is missing or blank.
	 */
	public static final String STRING_INTENT_FILEPATH = "filepath";
	
	// ===========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity__update);
		
		// 设置Dialog宽度
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Widens the window to the full display width; a factor of 1.0 keeps it exactly as wide as
        // the screen.
        lp.width = (int)(display.getWidth()*1.0); //设置宽度
        getWindow().setAttributes(lp);
		
		Intent intent = this.getIntent();
		if(intent != null) {
			if(intent.hasExtra(STRING_INTENT_URL) == true)
				url = intent.getStringExtra(STRING_INTENT_URL);
			if(intent.hasExtra(STRING_INTENT_FILEPATH) == true)
				filePath = intent.getStringExtra(STRING_INTENT_FILEPATH);
		}
		if(url == null)
			url = "";
		url = url.trim();
		if(filePath == null)
			filePath = "";
		filePath = filePath.trim();
		// Without a URL or a target path there is nothing to download, so the activity closes
		// before looking up any view.
		if(url.equals("") || filePath.equals(""))
			finish();
		else {
			if(initializeView() ==false)
				finish();
			else
				refreshView();
		}
	}

	// ===========================================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;

		// Back is consumed so that it cannot close the screen during the download.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnValue = true;
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}

		return returnValue;
	}

	// ===========================================================================
	private boolean initializeView() {
		// Stops at the first missing view; false closes the activity before any download starts.
		boolean returnValue = true;

		updateview = findViewById(R.id.update__layout_download);
		if (updateview == null)
			returnValue = false;
		else {
			pb = (ProgressBar) findViewById(R.id.update__progressbar_download);
			if (pb == null)
				returnValue = false;
			else {
				tv = (TextView) findViewById(R.id.update__text_download);
				if (tv == null)
					returnValue = false;
			}
		}

		return returnValue;
	}
	
	private void refreshView() {
		// Only starts the download thread; all view changes come later through downhandler.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile();
			}
		});
		thread.start();
	}

	// ===========================================================================
	private ProgressBar pb;
	private TextView tv;
	private View updateview;
	
	private String url = null;
	private String filePath;
	
	/**
	 * Written by the worker thread and read by downhandler; both are reset to 0 when the download
	 * ends.
	 */
	int fileSize = 0;
	int downloadSize = 0;
	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	/**
	 * Unlike the splash screen, this handler finishes the activity on both success and error and
	 * opens no further screen.
	 */
	private Handler downhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				pb.setVisibility(View.VISIBLE);
				pb.setMax(fileSize);
				break;
			case DOWNLOAD_WORK:
				pb.setProgress(downloadSize);
				tv.setText(FileUtil.FormetFileSize(downloadSize) + "/"
						+ FileUtil.FormetFileSize(fileSize));
				break;
			case DOWNLOAD_OK:
				downloadSize = 0;
				fileSize = 0;
				installApk(getFilePath());
				finish();
				break;
			case DOWNLOAD_ERROR:
				downloadSize = 0;
				fileSize = 0;
				Toast.makeText(UpdateActivity.this, "下载失败",
						Toast.LENGTH_SHORT).show();

				finish();

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Same transfer as the splash screen's download: 1 KB chunks, a progress message per chunk,
	 * and success only after the signature check.
	 */
	private void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setConnectTimeout(100000);
			conn.setReadTimeout(100000);
			is = conn.getInputStream();
			fileSize = conn.getContentLength();

			// A Content-Length of -1 (unknown) or 0 fails, since the bar needs a total.
			if (fileSize < 1 || is == null) {
				sendMessage(DOWNLOAD_ERROR);
			} else {
				// 准备工作，用来计算进度条
				sendMessage(DOWNLOAD_PREPARE);
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
				fos = new FileOutputStream(filePath);
				byte[] bytes = new byte[1024];
				int len;
				while ((len = is.read(bytes)) != -1) {
					if (len != 0) {
						fos.write(bytes, 0, len);
						fos.flush();
						downloadSize += len;
						// 一边下载，一边更新进度条
						sendMessage(DOWNLOAD_WORK);
						Thread.sleep(5);
					} else {
						Thread.sleep(10);
					}
				}
				is.close();
				fos.close();
				// The archive is removed if its package name or signatures differ from this app's.
				if (hasSameSignature(filePath)) {
					sendMessage(DOWNLOAD_OK);
				} else {
					file.delete();
					sendMessage(DOWNLOAD_ERROR);
				}
			}
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when the archive's package name equals this app's and both signature arrays match
	 * in order; any missing data or exception gives false.
	 */
	private boolean hasSameSignature(String filename) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filename,
					PackageManager.GET_SIGNATURES);
			PackageInfo self = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || self == null || archive.signatures == null
					|| self.signatures == null || archive.signatures.length == 0)
				return false;
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, self.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	public String getFilePath() {
		return this.filePath;
	}

	private void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		downhandler.sendMessage(msg);
	}

	/**
	 * Outside mounted external storage the file is given mode 644 first; a failure there skips the
	 * install intent.
	 */
	private void installApk(String filename) {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED) == false) {
			String[] command = { "chmod", "644", filename };
			ProcessBuilder builder = new ProcessBuilder(command);
			try {
				builder.start().waitFor();
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
		File file = new File(filename);
		Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		intent.setData(Uri.fromFile(file));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		// Reports this screen's page end and pause to the Umeng analytics agent; onResume reports
		// the matching start.
		super.onPause();
		MobclickAgent.onPageEnd("UpdateActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpdateActivity");
		MobclickAgent.onResume(this);
	}

}
