/*
 * Checks the change-password screen reached through login and the user info screen.
 * openModifyPassword starts LoginActivity with the user info Action, and the remember flag sets
 * the automatic-login box, which decides whether a new password is saved. serverAccepts asks the
 * server directly whether a password logs in, and savedPassword reads the persisted setup.
 * Together they confirm both the server's state and the saved state after each change. The server
 * is fresh per test, so every test starts from the same password.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.click;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.logIn;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.toast;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.type;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;
import telderex.project.pingpangassistant.netinteraction.NetRequest_Login;

/** Change password, opened from the user info screen after logging in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest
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

	/** Logs in as the main screen's user button does (Action 1), then opens the change-password screen. */
	private static Activity openModifyPassword(String password, boolean remember)
	{
		// The Action extra tells LoginActivity which follow-up to run. With the user info Action,
		// a successful login opens UserInfoActivity.
		Intent intent = new Intent().putExtra(LoginActivity.STRING_INTENT_ACTION, StaticDataDefines.LOGIN_ACTION_USERINFO);
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((CheckBox) login.findViewById(R.id.login__checkbox_autopassword)).setChecked(remember);
		logIn(login, "13800000000", password);
		Activity info = AppHost.waitNext(login, 15000);
		assertEquals(UserInfoActivity.class, info.getClass());
		click(info, R.id.userinfo__button_modifypassword);
		Activity modify = AppHost.next(info);
		assertEquals(ModifyPasswordActivity.class, modify.getClass());
		return modify;
	}

	private static void modify(Activity modify, String oldPassword, String newPassword, String reNewPassword)
	{
		type(modify, R.id.modifypassword__edit_oldpassword, oldPassword);
		type(modify, R.id.modifypassword__edit_newpassword, newPassword);
		type(modify, R.id.modifypassword__edit_renewpassword, reNewPassword);
		click(modify, R.id.modifypassword__button_modify);
	}

	private static String savedPassword()
	{
		// A fresh AndroidAppSetup loaded from storage shows what was persisted, not only what is
		// held in memory.
		AndroidAppSetup saved = new AndroidAppSetup();
		saved.load();
		return saved.getPassword();
	}

	private static boolean serverAccepts(String password)
	{
		// Logs in through ClientSocket without any screen. A response code of 1 means the server
		// took the password.
		NetRequest_Login request = new NetRequest_Login();
		request.setUserName("13800000000");
		request.setPassword(password);
		return ClientSocket.sendNetRequest(request).getResponseCode() == 1;
	}

	@Test
	public void newPasswordIsSavedOnlyWhenRemembered()
	{
		Activity modify = openModifyPassword("pp123456", true);
		modify(modify, "pp123456", "np654321", "np654321");
		toast("修改密码成功！");
		// A successful change closes the screen.
		assertTrue(modify.isFinishing());
		assertTrue(serverAccepts("np654321"));
		assertEquals("np654321", savedPassword());

		// not remembered: the setup keeps the password given at login
		modify = openModifyPassword("np654321", false);
		modify(modify, "np654321", "pp123456", "pp123456");
		toast("修改密码成功！");
		assertTrue(serverAccepts("pp123456"));
		// The server has the new password, but the saved setup still holds the one from the first
		// round.
		assertEquals("np654321", savedPassword());
	}

	@Test
	public void emptyFieldsADifferentRepeatAndTheServersCodesAreRefused()
	{
		Activity modify = openModifyPassword("pp123456", true);
		// The client's checks run in order: old password, then the repeated new password, then
		// whether the two new entries match.
		modify(modify, "", "", "");
		toast("请输入原密码!");
		modify(modify, "pp123456", "np654321", "");
		toast("请重复输入新密码!");
		modify(modify, "pp123456", "np654321", "np654322");
		toast("两次输入的新密码不一致，请重新输入新密码!");
		// A wrong old password and an unchanged password pass the client's checks and are refused
		// by the server with its own messages.
		modify(modify, "wrong-pw", "np654321", "np654321");
		toast("修改密码失败！错误原因：账户或密码错误");
		modify(modify, "pp123456", "pp123456", "pp123456");
		toast("修改密码失败！错误原因：新密码不能跟原始密码相同");
		// After every refusal the screen stays open, and both the server and the saved setup keep
		// the original password.
		assertFalse(modify.isFinishing());
		assertTrue(serverAccepts("pp123456"));
		assertEquals("pp123456", savedPassword());
	}
}
