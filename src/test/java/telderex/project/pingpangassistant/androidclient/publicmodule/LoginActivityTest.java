/*
 * Exercises LoginActivity against the test server. It covers login from the main screen's user
 * button, sign-in and up-vote requests that are carried out after login, the texted forgotten
 * password, and the server setup screen whose result moves later requests to another port. The
 * static helpers type, click, text, toast and logIn are package-visible and reused by
 * ModifyPasswordActivityTest. AppHost.next and waitNext return the activity a screen started.
 * Requests sent directly through ClientSocket reach the same server as the app's own requests.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.boardmodule.BoardInfoActivity;
import telderex.project.pingpangassistant.androidclient.mainmodule.MainActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.netinteraction.NetRequest_AddBoard;

/** Log in (and the follow-ups its Action asks for), forgotten password, server setup. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
	private PingPangServer server;

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.startServer();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/**
	 * Casts to EditText, so the id must name an editable field or the call throws.
	 */
	static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the latest toast to read text. */
	static void toast(String text)
	{
		// The wait's result is ignored. The following assertEquals then reports the actual latest
		// toast if the expected one never came within 15 s.
		AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills both fields and clicks without waiting. Callers wait for the result themselves.
	 */
	static void logIn(Activity login, String userName, String password)
	{
		type(login, R.id.login__edit_username, userName);
		type(login, R.id.login__edit_password, password);
		click(login, R.id.login__button_login);
	}

	@Test
	public void loginFromTheMainScreensUserButtonOpensUserInfoAndSavesTheSetup()
	{
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the board to load the seeded message before anything is posted.
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(main).contains("王芳的留言："), 15000));
		// a message that reaches the server meanwhile shows only when the main screen reloads (1001)
		NetRequest_AddBoard post = new NetRequest_AddBoard();
		post.setNumber("13800000000");
		post.setName("张明");
		post.setContent("今晚加练一小时");
		// Response code 1 means the server accepted the request.
		assertEquals(1, ClientSocket.sendNetRequest(post).getResponseCode());
		// The main screen does not poll, so the new message is not shown yet.
		assertFalse(AppHost.texts(main).contains("今晚加练一小时"));

		click(main, R.id.main__button_userinfo);
		Activity login = AppHost.next(main);
		assertEquals(LoginActivity.class, login.getClass());

		click(login, R.id.login__checkbox_autopassword);		// keep the user name, no automatic login
		logIn(login, "13800000000", "pp123456");
		// Waits up to 15 s for the screen the login starts once the server accepts.
		Activity info = AppHost.waitNext(login, 15000);
		assertEquals(UserInfoActivity.class, info.getClass());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// After a successful login, the login screen finishes itself.
		assertTrue(login.isFinishing());
		assertTrue(PingPangAssistantApplication.isUserLogin());
		assertTrue(AppHost.texts(info).contains("张明"));
		// Logging in makes the main screen reload its board, which now includes the posted
		// message.
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(main).contains("张明的留言：今晚加练一小时"), 15000));

		AndroidAppSetup saved = new AndroidAppSetup();
		saved.load();
		assertEquals("13800000000", saved.getUserName());
		assertEquals("pp123456", saved.getPassword());
		assertTrue(saved.getAutoUserName());
		// With the box unchecked, automatic login is saved as off, while the password is still
		// saved.
		assertFalse(saved.getAutoLogin());

		// the next login screen fills the remembered user name and shows the saved switches
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000000", text(again, R.id.login__edit_username));
		// Although the saved setup holds the password, the field stays empty with the password box
		// unchecked.
		assertEquals("", text(again, R.id.login__edit_password));
		assertTrue(((CheckBox) again.findViewById(R.id.login__checkbox_autousername)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.login__checkbox_autopassword)).isChecked());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordKeepTheLoginScreen()
	{
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty user name is refused before the password is looked at.
		click(login, R.id.login__button_login);
		toast("请输入用户名!");
		type(login, R.id.login__edit_username, "13800000000");
		click(login, R.id.login__button_login);
		toast("请输入密码!");

		logIn(login, "13800000000", "wrong-pw");
		toast("登录失败！错误原因：登录失败");
		assertFalse(login.isFinishing());
		// A refused login starts no screen and does not mark the user as logged in.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(PingPangAssistantApplication.isUserLogin());
	}

	@Test
	public void signInAskedOnTheMainScreenRunsAfterLogin()
	{
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Signing in while logged out opens the login screen instead.
		click(main, R.id.main__layout_sign);
		Activity login = AppHost.next(main);
		assertEquals(LoginActivity.class, login.getClass());

		logIn(login, "13800000000", "pp123456");
		// After login, the main screen performs the sign-in itself. The server then records
		// coordinates for that number.
		assertTrue(AppHost.idleUntil(() -> "已签到".equals(text(main, R.id.main__text_sign)), 15000));
		assertNotNull(server.getSignCoordinates("13800000000"));
		assertTrue(login.isFinishing());
		// Here the login screen only finishes and starts nothing, unlike login from the user
		// button.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void upVoteAskedInAMessageRunsAfterLogin()
	{
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView board = (ListView) main.findViewById(R.id.main__listview_board);
		assertTrue(AppHost.idleUntil(() -> board.getChildCount() > 0, 15000));
		board.getChildAt(0).performClick();				// the newest message: 王芳's, no votes yet
		Activity message = AppHost.next(main);
		assertEquals(BoardInfoActivity.class, message.getClass());
		assertTrue(AppHost.texts(message).contains("王芳的留言："));
		// A message with no votes shows an empty count, not "0".
		assertEquals("", text(message, R.id.boardinfo__text_count));

		click(message, R.id.boardinfo__image_up);
		Activity login = AppHost.next(message);
		assertEquals(LoginActivity.class, login.getClass());
		logIn(login, "13800000000", "pp123456");
		// After login, the vote is sent for the message that asked for it, the count becomes 1 and
		// the voted image shows.
		assertTrue(AppHost.idleUntil(() -> "1".equals(text(message, R.id.boardinfo__text_count)), 15000));
		assertEquals(View.VISIBLE, message.findViewById(R.id.boardinfo__image_upend).getVisibility());
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordIsTextedForTheTypedNumber()
	{
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login__text_forgetpassword);
		// The forgotten-password link needs a number in the user name field first.
		toast("请输入手机号!");
		type(login, R.id.login__edit_username, "13912345678");
		click(login, R.id.login__text_forgetpassword);
		toast("找回密码失败！错误原因：用户不存在");
		// An unknown number gets no text message.
		assertTrue(server.getSmsLog().isEmpty());

		type(login, R.id.login__edit_username, "13800000000");
		click(login, R.id.login__text_forgetpassword);
		toast("密码已通过短信发送到您的手机，请注意查收！");
		// The server's last text to this number is used as the password below, so the text carries
		// the password itself.
		String texted = server.lastSms("13800000000");
		assertNotNull(texted);

		// the texted password logs in; opened with no Action, the login screen goes on to the main screen
		logIn(login, "13800000000", texted);
		// Opened with no Action extra, a successful login leads to the main screen.
		Activity main = AppHost.waitNext(login, 15000);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("13800000000", PingPangAssistantApplication.getUserInfo().getUserName());
	}

	@Test
	public void serverSetupFromTheLoginScreenMovesTheNextRequest() throws Exception
	{
		int rightPort = server.getPort();
		int closedPort;
		// Port 0 picks a free port. The socket closes on leaving the block, so nothing listens
		// there afterwards.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		// Saving the closed port into the app's shared setup sends the next request to it.
		AndroidAppSetup setup = PingPangAssistantApplication.getAppSetup();
		setup.setPort(closedPort);
		setup.save();

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login__edit_username, "13800000000");
		click(login, R.id.login__text_forgetpassword);
		// Shows the network failure toast for a port with no listener.
		toast("找回密码失败！网络通讯失败！");

		click(login, R.id.login__button_serversetup);
		// The setup screen is started for a result, so the test builds it from that intent and
		// later delivers its result by hand.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(ServerSetupActivity.class.getName(), started.intent.getComponent().getClassName());
		Activity serverSetup = Robolectric.buildActivity(ServerSetupActivity.class, started.intent).setup().get();
		// The setup screen's fields start from the saved setup, including the closed port.
		assertEquals("http://127.0.0.1", text(serverSetup, R.id.serversetup__edit_serveraddress));
		assertEquals(String.valueOf(closedPort), text(serverSetup, R.id.serversetup__edit_serverport));
		type(serverSetup, R.id.serversetup__edit_serverport, String.valueOf(rightPort));
		click(serverSetup, R.id.serversetup__button_ok);
		assertTrue(serverSetup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(serverSetup).getResultCode());
		// Delivers the setup screen's result to the login screen, which then shows the saved
		// toast.
		shadowOf(login).receiveResult(started.intent, shadowOf(serverSetup).getResultCode(), shadowOf(serverSetup).getResultIntent());
		toast("服务器设置已保存！");

		AndroidAppSetup saved = new AndroidAppSetup();
		saved.load();
		assertEquals(rightPort, saved.getPort());

		// The same login screen now reaches the server on the new port.
		click(login, R.id.login__text_forgetpassword);
		toast("密码已通过短信发送到您的手机，请注意查收！");
		assertNotNull(server.lastSms("13800000000"));
	}
}
