/*
 * Follows the launcher path from StartActivity through each activity that starts the next,
 * stopping when none starts within 5000 ms. After a further idle it prints the last screen's class
 * and texts and writes its picture. The server is stopped in finally even when a step fails.
 */
package telderex.project.pingpangassistant.androidclient;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.publicmodule.StartActivity;

/**
 * The start: launches the app against the server stand-in as Android's launcher would, and shows
 * the screen it reaches (texts printed, picture in target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		PingPangServer server = AppHost.startServer();
		try
		{
			Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
			Activity started;
			// A null from waitNext ends the chain, so the screen reported is the last one that
			// started anything.
			while ((started = AppHost.waitNext(screen, 5000)) != null)
				screen = started;
			AppHost.idleFor(3000);
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			System.out.println(AppHost.texts(screen));
			AppHost.screenshot(screen, new File("target/start-screen.png"));
		}
		finally
		{
			server.stop();
		}
	}
}
