/*
 * A test helper that runs the app against a local PingPangServer and drives Robolectric's main
 * looper. startServer installs a proxy selector, starts the server, and saves its address into the
 * shared AndroidAppSetup so that ClientSocket's requests reach it; saveUser stores login settings
 * the same way. idleUntil keeps draining the main looper while background work runs. next and
 * waitNext turn the last Intent an activity started into a fully set-up activity, and texts and
 * screenshot capture what a screen shows.
 */
package telderex.project.pingpangassistant.androidclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.PingPangServer;

/**
 * The host's part for tests and the start example: the server stand-in on 127.0.0.1, the app's
 * setting pointed at it, the looper run, and each started activity built from its Intent.
 */
public class AppHost
{
	/** The pages the app asked for on the main thread since startServer: the screen waits on each, and newer Android refuses them. */
	public static final List<String> mainThreadRequests = new CopyOnWriteArrayList<String>();

	public static PingPangServer startServer() throws Exception
	{
		// Cleared here so each test counts only its own main-thread requests.
		mainThreadRequests.clear();
		// every connection asks the proxy selector first, on the thread that opens it
		ProxySelector.setDefault(new ProxySelector()
		{
			@Override
			public List<Proxy> select(URI uri)
			{
				if (Looper.getMainLooper().isCurrentThread())
					mainThreadRequests.add(uri.getPath());
				// NO_PROXY sends requests straight to 127.0.0.1.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e)
			{
			}
		});
		// The port passed is 0; the port the server actually uses is read back with getPort for
		// the app setting.
		PingPangServer server = new PingPangServer(0);
		server.start();
		AndroidAppSetup appSetup = PingPangAssistantApplication.getAppSetup();
		// No trailing slash, because ClientSocket appends the colon, the port and the page path
		// itself.
		appSetup.setServer("http://127.0.0.1");
		appSetup.setPort(server.getPort());
		appSetup.save();
		return server;
	}

	public static void saveUser(String userName, String password, boolean autoLogin)
	{
		AndroidAppSetup appSetup = PingPangAssistantApplication.getAppSetup();
		appSetup.setUserName(userName);
		appSetup.setPassword(password);
		appSetup.setAutoLogin(autoLogin);
		appSetup.save();
	}

	/** Runs the main looper, letting threads and tasks finish, until the condition holds. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true)
		{
			// Each pass runs queued main-thread work, such as an async task's result callback,
			// then sleeps 20 ms so background threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			// The condition is tested after every pass, including one pass made after the
			// deadline, so a slow last pass can still succeed.
			if (System.currentTimeMillis() > end)
				return false;
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
	}

	public static void idleFor(long millis)
	{
		// A condition that is never true turns idleUntil into a plain timed run of the looper.
		idleUntil(() -> false, millis);
	}

	/** Builds the activity that the given one started last, or null. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from)
	{
		// getNextStartedActivity removes the Intent from the queue, so each started activity is
		// returned only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return null;
		try
		{
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup drives the activity through create, start and resume, so the returned screen
			// has already begun its first load.
			return Robolectric.buildActivity(cls, intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Waits until the activity starts another, then builds it. */
	public static Activity waitNext(Activity from, long timeoutMillis)
	{
		final Activity[] started = new Activity[1];
		// The one-slot array lets the lambda keep the built activity. The result is null if
		// nothing starts before the timeout.
		idleUntil(() -> (started[0] = next(from)) != null, timeoutMillis);
		return started[0];
	}

	/** The texts of the visible TextViews (buttons too), one a line. */
	public static String texts(Activity activity)
	{
		StringBuilder builder = new StringBuilder();
		collect(activity.getWindow().getDecorView(), builder);
		return builder.toString();
	}

	private static void collect(View view, StringBuilder builder)
	{
		// Hidden and gone views are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			builder.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), builder);
	}

	public static void screenshot(Activity activity, File file) throws Exception
	{
		View view = activity.getWindow().getDecorView();
		// A minimum size of 1 gives a valid bitmap even for a view that has not been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Creates the target folder first; the PNG is written at quality 100.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
