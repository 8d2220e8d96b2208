/*
 * Tests the registration screen that opens from the login screen. The first test asks for a check
 * code, reads it back from the server's SMS log, registers, and then logs in with the new account.
 * The second walks through every rejection, both the client's own input checks and the server's
 * error replies, each seen as a toast. The click, type, toast and logIn helpers come from
 * LoginActivityTest. setUp builds a fresh login screen before each test so that openRegister can
 * start from it.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.click;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.logIn;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.toast;
import static telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivityTest.type;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;

/** Register: a check code by SMS, then the registration, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest
{
	private PingPangServer server;
	private Activity login;

	@Before
	public void setUp() throws Exception
	{
		server = AppHost.startServer();
		// The login activity is kept because register is started from it, and the first test logs
		// in on it after register closes.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private Activity openRegister()
	{
		click(login, R.id.login__button_register);
		// AppHost.next returns the activity the click started; the class check guards against
		// landing on another screen.
		Activity register = AppHost.next(login);
		assertEquals(RegisterActivity.class, register.getClass());
		return register;
	}

	@Test
	public void registerWithTheTextedCheckCodeThenLogIn()
	{
		Activity register = openRegister();
		type(register, R.id.register__edit_name, "赵磊");
		type(register, R.id.register__edit_username, "13700000001");
		click(register, R.id.register__button_getcheckcode);
		toast("验证码已发送！");
		// The server records the code it texted for each number, so the test uses the real code. A
		// null result would mean no SMS went out.
		String code = server.lastSms("13700000001");
		assertNotNull(code);

		type(register, R.id.register__edit_password, "zl123456");
		type(register, R.id.register__edit_repassword, "zl123456");
		type(register, R.id.register__edit_checkcode, code);
		click(register, R.id.register__button_register);
		toast("注册成功！");
		// A successful registration closes the screen and leaves the login activity, which the
		// next line types into.
		assertTrue(register.isFinishing());

		logIn(login, "13700000001", "zl123456");
		toast("登录成功！");
		// The name typed at registration comes back with the login, so it must have been stored
		// with the account.
		assertEquals("赵磊", PingPangAssistantApplication.getUserInfo().getName());
	}

	@Test
	public void ownChecksAndTheServersCodesShowAsToasts()
	{
		Activity register = openRegister();
		click(register, R.id.register__button_getcheckcode);
		toast("请输入手机号!");
		type(register, R.id.register__edit_username, "1380000");
		click(register, R.id.register__button_getcheckcode);
		toast("手机号码错误，请输入正确的手机!");
		type(register, R.id.register__edit_username, "13800000000");
		click(register, R.id.register__button_getcheckcode);
		toast("获取验证码失败！错误原因：已经注册，不需要重新获取");
		type(register, R.id.register__edit_username, "17000000001");
		click(register, R.id.register__button_getcheckcode);
		toast("获取验证码失败！错误原因：不是移动号码");
		// None of the four requests above got as far as sending a code. The empty and short
		// numbers are refused by the client, and the other two by the server.
		assertTrue(server.getSmsLog().isEmpty());

		// Errors surface one at a time in field order, so each step fills just enough to reach the
		// next check.
		click(register, R.id.register__button_register);
		toast("请输入姓名!");
		type(register, R.id.register__edit_name, "赵磊");
		type(register, R.id.register__edit_username, "13700000002");
		type(register, R.id.register__edit_password, "zl123456");
		type(register, R.id.register__edit_repassword, "zl654321");
		click(register, R.id.register__button_register);
		toast("两次输入的密码不一致，请重新输入密码!");
		type(register, R.id.register__edit_repassword, "zl123456");
		click(register, R.id.register__button_register);
		toast("请输入验证码!");
		type(register, R.id.register__edit_checkcode, "000000");		// no code was sent to this number
		click(register, R.id.register__button_register);
		toast("注册失败！错误原因：验证码不正确");
		// A failed registration leaves the screen open so the fields can be corrected.
		assertFalse(register.isFinishing());
	}
}
