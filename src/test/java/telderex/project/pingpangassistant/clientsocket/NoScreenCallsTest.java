package telderex.project.pingpangassistant.clientsocket;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PingPangServer;
import telderex.project.pingpangassistant.androidclient.AppHost;
import telderex.project.pingpangassistant.datadefines.MoreInfo;
import telderex.project.pingpangassistant.datadefines.NoticeNewsInfo;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetLoginPic;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetMoreList;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetNoticeNewsList;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetLoginPic;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetMoreList;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetNoticeNewsList;

/** The calls that no screen makes, through ClientSocket. */
@RunWith(RobolectricTestRunner.class)
public class NoScreenCallsTest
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

	@Test
	public void noticesTheMoreListAndTheLoginPictureComeFromTheServer()
	{
		NetRequest_GetNoticeNewsList notices = new NetRequest_GetNoticeNewsList();
		notices.setTop(2);
		NetResponse_GetNoticeNewsList noticeList = (NetResponse_GetNoticeNewsList) ClientSocket.sendNetRequest(notices);
		assertEquals(2, noticeList.getNoticeNewsCount());
		NoticeNewsInfo second = noticeList.getNoticeNewsInfo(1);
		assertEquals(402, second.getId());
		assertEquals("公告", second.getTypeName());
		assertEquals("场地预约新规定", second.getTitle());

		NetResponse_GetMoreList more = (NetResponse_GetMoreList) ClientSocket.sendNetRequest(new NetRequest_GetMoreList());
		assertEquals(3, more.getMoreCount());
		MoreInfo download = more.getMoreInfo(1);
		assertEquals("客户端下载", download.getName());
		assertEquals(1, download.getType());
		assertEquals(server.getBaseUrl() + "/files/update.apk", download.getUrl());
		assertEquals(server.getBaseUrl() + "/files/pic2.png", download.getPic());

		NetResponse_GetLoginPic loginPic = (NetResponse_GetLoginPic) ClientSocket.sendNetRequest(new NetRequest_GetLoginPic());
		assertEquals(1, loginPic.getResponseCode());
		assertEquals(server.getBaseUrl() + "/files/pic2.png", loginPic.getPicUrl());
	}
}
