package telderex.project.pingpangassistant.clientsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetBoard;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetCheckCode;
import telderex.project.pingpangassistant.netinteraction.NetRequest_Login;
import telderex.project.pingpangassistant.netinteraction.NetRequest_Register;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetBoard;
import telderex.project.pingpangassistant.netinteraction.NetResponse_Login;
import telderex.project.pingpangassistant.netinteraction.NetResponse_Register;

@RunWith(RobolectricTestRunner.class)
public class ClientSocketTest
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

	private NetResponse_Login login(String number, String password)
	{
		NetRequest_Login request = new NetRequest_Login();
		request.setUserName(number);
		request.setPassword(password);
		return (NetResponse_Login) ClientSocket.sendNetRequest(request);
	}

	@Test
	public void registerWithTheSmsCodeThenLogInAndAWrongPasswordIsRefused()
	{
		NetRequest_GetCheckCode checkCode = new NetRequest_GetCheckCode();
		checkCode.setUserName("13900001111");
		assertEquals(1, ClientSocket.sendNetRequest(checkCode).getResponseCode());

		NetRequest_Register register = new NetRequest_Register();
		register.setUserName("13900001111");
		register.setName("赵六");
		register.setPassword("secret1");
		register.setIMEI("000");
		register.setCheckCode("x");
		NetResponse_Register wrongCode = (NetResponse_Register) ClientSocket.sendNetRequest(register);
		assertEquals("验证码不正确", wrongCode.getErrorInfo());

		register.setCheckCode(server.lastSms("13900001111"));
		assertEquals(1, ClientSocket.sendNetRequest(register).getResponseCode());

		NetResponse_Login ok = login("13900001111", "secret1");
		assertEquals(1, ok.getResponseCode());
		assertEquals("赵六", ok.getName());

		NetResponse_Login refused = login("13900001111", "secret2");
		assertTrue(refused.getResponseCode() != 1);
	}

	@Test
	public void aBareErrorCodeGivesTheCommandsText()
	{
		NetRequest_Register register = new NetRequest_Register();
		register.setUserName("13800000000");
		register.setName("张明");
		register.setPassword("x");
		register.setCheckCode("1");
		NetResponse_Register response = (NetResponse_Register) ClientSocket.sendNetRequest(register);
		assertEquals(-4, response.getErrorCode());
		assertEquals("用户已注册", response.getErrorInfo());
	}

	@Test
	public void aPagePastTheLastHasNoRowsAndSaysTheLastPage()
	{
		NetRequest_GetBoard request = new NetRequest_GetBoard();
		request.setPageIndex(1);
		NetResponse_GetBoard first = (NetResponse_GetBoard) ClientSocket.sendNetRequest(request);
		assertTrue(first.getBoardCount() > 0);
		assertTrue(first.getPageCount() > 1);

		request.setPageIndex(first.getPageCount() + 1);
		NetResponse_GetBoard past = (NetResponse_GetBoard) ClientSocket.sendNetRequest(request);
		assertNotNull(past);
		assertEquals(0, past.getBoardCount());
		assertTrue(past.getPageCount() <= past.getPageIndex());
	}

	@Test
	public void nothingListeningGivesNull()
	{
		server.stop();
		assertNull(ClientSocket.sendNetRequest(new NetRequest_GetBoard()));
		PingPangAssistantApplication.getAppSetup().setServer("http://127.0.0.1:");
		assertNull(ClientSocket.sendNetRequest(new NetRequest_GetBoard()));
	}
}
