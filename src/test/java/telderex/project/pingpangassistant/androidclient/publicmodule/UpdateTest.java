/*
 * Tests the upgrade flow against a server that reports version 1.1. makeApks builds, once per run,
 * two copies of this package's resource archive signed with two newly generated keys. setUp makes
 * the installed app report the first key's certificate as its signature. An APK signed with that
 * key therefore passes the check, while one signed with the other key, or bytes that are no APK at
 * all, are refused. Each test answers the upgrade dialog from the start screen or the settings
 * screen. It then waits for either the install intent or the move on to the main screen.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.ShadowJdkStrictJarFile;
import telderex.project.pingpangassistant.androidclient.mainmodule.MainActivity;

/**
 * A new version on the server, the dialog, the download with progress, the signature check
 * and the install intent, from the start and from the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJdkStrictJarFile.class)
public class UpdateTest
{
	/**
	 * Static, so the keys and APKs made by the slow tool runs are shared by every test in the
	 * class.
	 */
	private static File keyStore;
	private static byte[] appApk, otherApk;
	private static Signature appSignature;

	private PingPangServer server;

	@Before
	public void setUp() throws Exception
	{
		makeApks();
		server = AppHost.startServer();
		// 1.1 differs from the 1.0 the app shows, so every test starts with an upgrade on offer.
		// The settings test sets 1.0 first to see the up-to-date path.
		server.setVersion("1.1");
		// the host's part: the installed app carries the signature of the key that signed appApk
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		// getInternalMutablePackageInfo changes the PackageInfo the package manager hands back, so
		// the app's own signature check sees appSignature.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).signatures = new Signature[] { appSignature };
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/** The host's part: this package's APK (aapt's resources.ap_ has its manifest) signed by the JDK's keytool and jarsigner with two keys. */
	private static synchronized void makeApks() throws Exception
	{
		// The null check together with synchronized builds the keys and APKs once per run, not
		// once per test.
		if (appApk != null)
			return;
		File dir = Files.createTempDirectory("ppa-apk").toFile();
		keyStore = new File(dir, "keys.p12");
		// Two key pairs go into one PKCS12 store under the aliases app and other; the store file
		// is read back below for the app certificate.
		for (String alias : new String[] { "app", "other" })
			run("keytool", "-genkeypair", "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret",
					"-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + alias);
		appApk = signedApk(dir, "app");
		otherApk = signedApk(dir, "other");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore))
		{
			keys.load(in, "secret".toCharArray());
		}
		// Built from the app certificate's encoded bytes, which is what the package info is set to
		// report in setUp.
		appSignature = new Signature(keys.getCertificate("app").getEncoded());
	}

	private static byte[] signedApk(File dir, String alias) throws Exception
	{
		File apk = new File(dir, alias + ".apk");
		// target/resources.ap_ is a path relative to the working directory, so the test must run
		// from the module root after the resources have been packaged.
		Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		run("jarsigner", "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-digestalg", "SHA-256",
				"-sigalg", "SHA256withRSA", apk.getPath(), alias);
		return Files.readAllBytes(apk.toPath());
	}

	private static void run(String tool, String... args) throws Exception
	{
		String[] command = new String[args.length + 1];
		// The tools are taken from the running JVM's java.home bin folder rather than from the
		// PATH.
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + tool;
		System.arraycopy(args, 0, command, 1, args.length);
		// stderr is merged into stdout and read in full before waitFor. This keeps the process
		// from blocking on a full pipe, and it puts the tool's messages into the failure text.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(tool + ": " + output, 0, process.waitFor());
	}

	private static boolean upgradeAsked()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is checked so that another AlertDialog, such as the settings screen's loading
		// dialog, is not taken for the upgrade prompt.
		return dialog != null && dialog.isShowing() && "软件升级".equals(shadowOf(dialog).getTitle().toString());
	}

	/** The "软件升级" dialog (the settings' loading dialog is an AlertDialog too). */
	private static AlertDialog waitDialog()
	{
		assertTrue(AppHost.idleUntil(UpdateTest::upgradeAsked, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent waitStarted(Activity activity)
	{
		final Intent[] started = new Intent[1];
		// The wait is 20000 ms because the download and the signature check both run before the
		// install intent is started.
		assertTrue(AppHost.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
		return started[0];
	}

	private static void assertInstalls(Intent install) throws Exception
	{
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		// The file handed to the installer must hold exactly appApk's bytes, which shows the
		// download was saved whole.
		assertArrayEquals(appApk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void theStartDownloadsTheNewVersionWithProgressAndOpensTheInstaller() throws Exception
	{
		server.setApkBytes(appApk);
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog dialog = waitDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("发现新版本 V1.1"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertInstalls(waitStarted(start));
		assertTrue(start.isFinishing());
		ProgressBar progress = (ProgressBar) start.findViewById(R.id.start__progressbar_download);
		// The bar's maximum is the file length in bytes, and progress ends equal to it. The label
		// shows the formatted size twice, downloaded over total.
		assertEquals(appApk.length, progress.getMax());
		assertEquals(appApk.length, progress.getProgress());
		String size = telderex.util.FileUtil.FormetFileSize(appApk.length);
		assertEquals(size + "/" + size, ((TextView) start.findViewById(R.id.start__text_download)).getText().toString());
	}

	@Test
	public void aFileNotThisAppSignedLikeItIsRefusedAndTheStartGoesOnToTheMainScreen()
	{
		// Two failing cases share one loop: bytes that are no APK at all, and a real APK signed
		// with the other key.
		for (byte[] bytes : new byte[][] { "not an apk at all".getBytes(), otherApk })
		{
			server.setApkBytes(bytes);
			// Dialogs are reset so that waitDialog cannot find the previous turn's upgrade dialog.
			ShadowAlertDialog.reset();
			Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			waitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			Activity main = AppHost.waitNext(start, 20000);
			assertNotNull(main);
			assertEquals(MainActivity.class, main.getClass());
			// Both refusals give the same toast, and the start screen still hands over to the main
			// screen.
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void cancelGoesOnToTheMainScreen()
	{
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity main = AppHost.waitNext(start, 10000);
		assertEquals(MainActivity.class, main.getClass());
	}

	@Test
	public void theSettingsCheckSaysUpToDateOrUpdatesThroughTheUpdateScreen() throws Exception
	{
		// At 1.0 the server matches the app, so the check only shows a toast and no upgrade dialog
		// appears.
		server.setVersion("1.0");
		server.setApkBytes(appApk);
		Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		setup.findViewById(R.id.setup__row_checkupdate).performClick();
		assertTrue(AppHost.idleUntil(() -> "当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(upgradeAsked());

		server.setVersion("1.1");
		setup.findViewById(R.id.setup__row_checkupdate).performClick();
		waitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// From the settings screen, the download runs in a separate UpdateActivity, while the
		// settings screen stays open behind it.
		Activity update = AppHost.waitNext(setup, 10000);
		assertEquals(UpdateActivity.class, update.getClass());
		assertFalse(setup.isFinishing());

		assertInstalls(waitStarted(update));
		assertTrue(update.isFinishing());
	}
}
