/*
 * Shows a splash screen, waits one second on a worker thread, then asks the server for the latest
 * version in a background task. If the server names a version that differs from the installed
 * versionName, a dialog that cannot be cancelled offers an update. Accepting downloads the APK on
 * another thread, reports progress through downhandler, checks the archive's package name and
 * signatures against this app, and starts the system installer. Otherwise, or when the user
 * declines or the download fails, callMain runs: it tries an automatic login with the saved
 * credentials and then opens MainActivity. Each step is posted through handler so that UI work
 * runs on the main thread, and the version fields carry the check result from checkUpdate to the
 * dialog.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.AndroidAppSystemInfo;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.mainmodule.MainActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetVersions;
import telderex.project.pingpangassistant.netinteraction.NetRequest_Login;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetVersions;
import telderex.project.pingpangassistant.netinteraction.NetResponse_Login;
import telderex.selfmanageactivity.SelfManageActivity;
import telderex.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class StartActivity extends SelfManageActivity {
	// ---------------------------------------------------------------------------
	private static final int MESSAGE_RUN_DOSTART = 0x0101;
	private static final int MESSAGE_RUN_CALLGUIDE = 0x0102;
	private static final int MESSAGE_RUN_CALLMAIN = 0x0103;
	private static final int MESSAGE_RUN_FINISH = 0x0104;
	private static final int MESSAGE_RUN_INSTALLNEW = 0x0105;
	private static final int MESSAGE_RUN_CHECKUPDATE = 0x0107;

	// ---------------------------------------------------------------------------
	private AndroidAppSystemInfo appSystemInfo = null;
	private AndroidAppSetup appSetup = null;

	/**
	 * Selects CALLGUIDE or CALLMAIN at every exit of the update flow; onCreate sets it true and
	 * doStart clears it before the version check runs.
	 */
	private boolean needGuide = true;
	/**
	 * Main-thread handler created in onCreate once setup and views are available; every later step
	 * posts to it.
	 */
	private Handler handler = null;

	/**
	 * Filled from the GetVersions response in checkUpdate and made non-null there, with version
	 * and URL also trimmed; the update dialog and its button handler read them.
	 */
	private String versionNew = "";
	private String versionUrl = "";
	private String versionRemark = "";

	// ===========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity__start);

		versionNew = "";
		versionUrl = "";
		versionRemark = "";

		appSystemInfo = PingPangAssistantApplication.getAppSystemInfo();
		appSetup = PingPangAssistantApplication.getAppSetup();
		// Without the shared setup or system info there is nothing to log in with, so it calls
		// fireSelfManageNotify(101, ...), the same call the exit button reaches through
		// MESSAGE_RUN_FINISH.
		if (appSetup == null || appSystemInfo == null) {
			fireSelfManageNotify(101, 0, 0, "");
		} else {
			if (!initializeView())
				fireSelfManageNotify(101, 0, 0, "");
			else {
				needGuide = true;
				// Runs the start sequence on the main thread: DOSTART, then CHECKUPDATE, then
				// either the update dialog or CALLMAIN/CALLGUIDE.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						switch (msg.what) {
						case MESSAGE_RUN_DOSTART:
							doStart();
							break;
						case MESSAGE_RUN_FINISH:
							fireSelfManageNotify(101, 0, 0, "");
							break;
						case MESSAGE_RUN_INSTALLNEW:
							installNew();
							break;
						// The guide code is routed to callMain too, so both outcomes reach
						// MainActivity.
						case MESSAGE_RUN_CALLGUIDE:
							callMain();
							break;
						case MESSAGE_RUN_CALLMAIN:
							callMain();
							break;
						case MESSAGE_RUN_CHECKUPDATE:
							checkUpdate();
							break;
						}
					}
				};

				// 由handler在延后启动doStart
				callDoStart();
			}
		}
	}

	// ===========================================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;

		// Back is consumed so it cannot leave the splash while the check or download runs; other
		// keys go to the base class.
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

	@Override
	public void onButtonClicked_SelfManageCommonButtonExit() {
		// Posts MESSAGE_RUN_FINISH instead of notifying directly, so the notify runs from the
		// handler queue after any messages already posted.
		Message msg = handler.obtainMessage();
		msg.what = StartActivity.MESSAGE_RUN_FINISH;
		handler.sendMessage(msg);
	}

	// ===========================================================================
	private boolean initializeView() {
		// Looks up the download panel, progress bar and label, stopping at the first one missing;
		// false makes onCreate fail the start.
		boolean returnValue = true;

		updateview = findViewById(R.id.start__layout_download);
		if (updateview == null)
			returnValue = false;
		else {
			pb = (ProgressBar) findViewById(R.id.start__progressbar_download);
			if (pb == null)
				returnValue = false;
			else {
				tv = (TextView) findViewById(R.id.start__text_download);
				if (tv == null)
					returnValue = false;
			}
		}

		return returnValue;
	}

	// ===========================================================================
	private void callDoStart() {
		// Sleeps one second on a plain thread so the splash layout stays visible, then posts
		// DOSTART to the main handler; an interrupt only cuts the wait short.
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = StartActivity.MESSAGE_RUN_DOSTART;
				handler.sendMessage(msg);
			}
		});
		myThread.start();
	}

	private void doStart() {
		// Cleared here, so every later branch posts MESSAGE_RUN_CALLMAIN.
		needGuide = false;

		Message msg = handler.obtainMessage();
		msg.what = StartActivity.MESSAGE_RUN_CHECKUPDATE;
		handler.sendMessage(msg);
	}

	/**
	 * Sends GetVersions off the main thread and picks the next step in onTaskObjectResult. A null
	 * response, a different command code or a non-success code all count as no update, so a
	 * network failure falls through to the normal start.
	 */
	private void checkUpdate() {
		versionNew = "";
		versionUrl = "";
		versionRemark = "";

		// 检查版本（请求在后台线程执行，结果回到UI线程处理）
		final NetRequest_GetVersions
				netrequest_GetVersions = new NetRequest_GetVersions();
		new ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				return netrequest_GetVersions;
			}

			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				return ClientSocket.sendNetRequest(netrequest_GetVersions);
			}

			@Override
			protected void onTaskObjectResult(Object o) {
				boolean callUpdateVersion = false;

				INetResponse inetresponse = (INetResponse) o;
				if (inetresponse != null) {
					// The command code check guards the cast below against a response to some
					// other request.
					if (inetresponse.getCmdCode() == netrequest_GetVersions
							.getCmdCode()) {
						NetResponse_GetVersions netresponse_GetVersions = (NetResponse_GetVersions) inetresponse;

						if (netresponse_GetVersions.getResponseCode() == INetResponse.NET_RESPONSECODE_SUCCESS) {
							versionNew = netresponse_GetVersions.getVersion();
							versionUrl = netresponse_GetVersions.getUrl();
							versionRemark = netresponse_GetVersions.getRemark();

							if (versionNew == null)
								versionNew = "";
							versionNew = versionNew.trim();
							if (versionUrl == null)
								versionUrl = "";
							versionUrl = versionUrl.trim();
							if (versionRemark == null)
								versionRemark = "";

							// Example: server "1.2" against installed "1.1" offers the update;
							// "1.2" against "1.2", or an empty server version, does not. Only
							// string equality is compared, so any differing version triggers the
							// dialog. If getVersionName fails and returns "", every non-empty
							// server version counts as new.
							final String curVersion = getVersionName();
							if (versionNew.equals("") == false
									&& versionNew.equals(curVersion) == false)
								callUpdateVersion = true;
						}
					}
				}

				// The dialog takes over the flow from here; otherwise the next screen is posted
				// directly.
				if (callUpdateVersion)
					updateVersion();
				else {
					Message msg = handler.obtainMessage();
					if (needGuide)
						msg.what = StartActivity.MESSAGE_RUN_CALLGUIDE;
					else
						msg.what = StartActivity.MESSAGE_RUN_CALLMAIN;
					handler.sendMessage(msg);
				}
			}
		}.execute(0);
	}

	// ===========================================================================
	private void callGuide() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

		finish();
	}

	/**
	 * Tries a background login only when auto-login is on, the trimmed user name and the password
	 * are non-empty, and the shared UserInfo exists. In every other case it opens MainActivity at
	 * once, and this activity finishes on both paths.
	 */
	private void callMain() {
		final String userName = appSetup.getUserName().trim();
		final String password = appSetup.getPassword();
		boolean autoUserName = appSetup.getAutoUserName();
		boolean autoLogin = appSetup.getAutoLogin();

		if (autoLogin && userName.equals("") == false
				&& password.equals("") == false) {
			final UserInfo userInfo = PingPangAssistantApplication.getUserInfo();
			if (userInfo != null) {
				// Marked logged out before the request, so a failed or missing response leaves
				// UserInfo logged out.
				userInfo.setLogin(false);
				final NetRequest_Login netrequest_Login = new NetRequest_Login();
				netrequest_Login.setUserName(userName);
				netrequest_Login.setPassword(password);
				// 登录请求在后台线程执行，结果回到UI线程处理后再进入主界面
				new ActivityAsyncTask() {
					@Override
					protected Object onPrepareTask() {
						return netrequest_Login;
					}

					@Override
					protected Object doTaskBackground(Object taskAction, Integer... params) {
						return ClientSocket.sendNetRequest(netrequest_Login);
					}

					@Override
					protected void onTaskObjectResult(Object o) {
						INetResponse inetresponse = (INetResponse) o;
						if (inetresponse != null) {
							if (inetresponse.getCmdCode() == netrequest_Login
									.getCmdCode()) {
								NetResponse_Login netresponse_Login = (NetResponse_Login) inetresponse;
								// On success the saved setup and the in-memory UserInfo both get
								// the name, the password and the server's user id, and UserInfo is
								// marked logged in.
								if (netresponse_Login.getResponseCode() == INetResponse.NET_RESPONSECODE_SUCCESS) {
									appSetup.setUserName(userName);
									appSetup.setUserId(netresponse_Login.getUserId());
									appSetup.setPassword(password);
									appSetup.save();

									userInfo.setUserName(userName);
									userInfo.setPassword(password);
									userInfo.setUserId(netresponse_Login.getUserId());
									userInfo.setName(netresponse_Login.getName());
									userInfo.setSign(netresponse_Login.getSign());
									userInfo.setLogin(true);
								}
							}
						}

						// MainActivity opens whether or not the login succeeded; a failure only
						// leaves UserInfo logged out.
						Intent intent = new Intent(StartActivity.this, MainActivity.class);
						startActivity(intent);

						finish();
					}
				}.execute(0);
				// Returns so that the direct MainActivity start below does not also run while the
				// login is pending.
				return;
			}
		}

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);

		finish();
	}

	// ===========================================================================
	private void installNew() {
		fireSelfManageNotify(101, 0, 0, "");
	}

	// ===========================================================================
	public void updateVersion() {
		// Shows the new version and its remark. Cancel, an empty URL or no usable storage post the
		// next screen. Update chooses a target path and starts downloadFile on a worker thread.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("软件升级").setMessage("发现新版本 V" + versionNew + "，是否立即更新？\n\n" + versionRemark)
				.setPositiveButton("更新", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (versionUrl.equals("")) {
							Toast.makeText(StartActivity.this, "无效的下载地址！",
									Toast.LENGTH_LONG).show();
							dialog.dismiss();

							Message msg = handler.obtainMessage();
							if (needGuide)
								msg.what = StartActivity.MESSAGE_RUN_CALLGUIDE;
							else
								msg.what = StartActivity.MESSAGE_RUN_CALLMAIN;
							handler.sendMessage(msg);
						} else {
							// Copied into the field that downloadFile reads on its thread.
							url = versionUrl;
							updateview.setVisibility(View.VISIBLE);

							String status = Environment
									.getExternalStorageState();
							// With external storage mounted, the APK goes to
							// <external>/FoodDrugNews/update/ under the URL's last path segment,
							// so a URL ending in /a/app.apk gives .../update/app.apk. A URL with
							// no slash uses the whole string as the name, because lastIndexOf
							// returns -1 and -1 + 1 is 0.
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								filePath = Environment
										.getExternalStorageDirectory()
										.toString()
										+ File.separator
										+ "FoodDrugNews"
										+ File.separator
										+ "update"
										+ File.separator
										+ url.substring(url.lastIndexOf("/") + 1);
								File tempFile = new File(filePath);
								// mkdir creates one level only, so the grandparent is made before
								// the parent.
								if (tempFile.getParentFile().getParentFile()
										.exists() == false)
									tempFile.getParentFile().getParentFile()
											.mkdir();
								if (tempFile.getParentFile().exists() == false)
									tempFile.getParentFile().mkdir();
							} else {
								// Without external storage it falls back to the app directory
								// ppa_dir with a fixed name, update.apk; installApk later runs
								// chmod 644 on this file.
								File dir = getDir("ppa_dir",
										Context.MODE_WORLD_READABLE);
								if (dir == null) {
									Toast.makeText(StartActivity.this,
											"无法自动更新!", Toast.LENGTH_LONG)
											.show();

									Message msg = handler.obtainMessage();
									if (needGuide)
										msg.what = StartActivity.MESSAGE_RUN_CALLGUIDE;
									else
										msg.what = StartActivity.MESSAGE_RUN_CALLMAIN;
									handler.sendMessage(msg);
									return;
								}
								filePath = (dir.getAbsolutePath() + File.separator + "update.apk");
								File tempFile = new File(filePath);
								// An old file is removed first so that a leftover APK cannot be
								// mistaken for the new download.
								if (tempFile.exists())
									tempFile.delete();
							}

							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									downloadFile();
								}
							});
							thread.start();
						}
					}
				})
				.setNegativeButton("取消", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Message msg = handler.obtainMessage();
						if (needGuide)
							msg.what = StartActivity.MESSAGE_RUN_CALLGUIDE;
						else
							msg.what = StartActivity.MESSAGE_RUN_CALLMAIN;
						handler.sendMessage(msg);
					}
				});
		// Also routes a cancel to the next screen; because of setCancelable(false) below, the back
		// key does not cancel this dialog.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Message msg = handler.obtainMessage();
				if (needGuide)
					msg.what = StartActivity.MESSAGE_RUN_CALLGUIDE;
				else
					msg.what = StartActivity.MESSAGE_RUN_CALLMAIN;
				handler.sendMessage(msg);
			}
		});
		alert.setCancelable(false);
		alert.create().show();
	}

	private String getVersionName() {
		// Returns the installed versionName, or "" when the package manager or the package info is
		// missing or the lookup throws.
		String versionName = "";

		try {
			PackageManager packageManager = this.getPackageManager();
			if (packageManager == null)
				versionName = "";
			else {
				PackageInfo packInfo = packageManager.getPackageInfo(
						this.getPackageName(), 0);
				if (packInfo == null)
					versionName = "";
				else
					versionName = packInfo.versionName;
			}
		} catch (Exception e) {
			versionName = "";
		}

		return versionName;
	}

	// ===========================================================================
	private ProgressBar pb;
	private TextView tv;
	private View updateview;
	private String url = null;
	private String filePath;
	int fileSize = 0;
	int downloadSize = 0;
	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	/**
	 * Applies download events on the main thread. PREPARE shows the bar scaled to fileSize, WORK
	 * sets the bar and the "done/total" text, OK installs, and ERROR shows a toast and moves on to
	 * the next screen.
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
				break;
			case DOWNLOAD_ERROR:
				downloadSize = 0;
				fileSize = 0;
				Toast.makeText(StartActivity.this, "下载失败",
						Toast.LENGTH_SHORT).show();

				Message nextMsg = handler.obtainMessage();
				if (needGuide)
					nextMsg.what = StartActivity.MESSAGE_RUN_CALLGUIDE;
				else
					nextMsg.what = StartActivity.MESSAGE_RUN_CALLMAIN;
				handler.sendMessage(nextMsg);

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on a worker thread and streams url to filePath in 1 KB chunks, posting progress after
	 * each one. It reports success only when the saved archive matches this app's package name and
	 * signatures; a length below 1, any exception or a mismatch posts DOWNLOAD_ERROR instead.
	 */
	private void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			// Both timeouts are 100000 ms, which is 100 seconds.
			conn.setConnectTimeout(100000);
			conn.setReadTimeout(100000);
			is = conn.getInputStream();
			fileSize = conn.getContentLength();

			// An unknown length (-1) fails here, because the progress bar needs a total.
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
				// Example: a 3000-byte file arriving as reads of 1024, 1024 and 952 bytes moves
				// downloadSize to 1024, 2048 and then 3000, with one WORK message after each read;
				// the 5 ms sleep spaces those messages out.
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
				// A mismatched archive is deleted before the error is reported.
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
	 * Returns false for any missing package info, missing signatures, an empty archive signature
	 * list or any exception. It returns true only when the package names match and both signature
	 * arrays are equal element by element, in order.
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

	/**
	 * Called from the worker thread; the message makes downhandler apply the UI changes on the
	 * main thread.
	 */
	private void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		downhandler.sendMessage(msg);
	}

	/**
	 * When external storage is not mounted the file sits in app storage, so it is given mode 644
	 * first; if chmod cannot be run or waited on, the install is skipped. It then starts the
	 * system install intent with a file URI and finishes this activity.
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
		// Reports this screen's page end and pause to the Umeng analytics agent; onResume below
		// reports the matching start.
		super.onPause();
		MobclickAgent.onPageEnd("StartActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StartActivity");
		MobclickAgent.onResume(this);
	}

	// ===========================================================================
}
