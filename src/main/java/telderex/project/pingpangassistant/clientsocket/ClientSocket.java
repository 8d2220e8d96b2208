/*
 * Sends one INetRequest over HTTP to the server and port held in the app's shared setup, and wraps
 * the reply in a response object. The URL is server:port followed by the request's page.
 * Parameters are URL-encoded and either appended as a query for GET or written as a form body for
 * POST. Only an HTTP 200 reply with a non-blank body is accepted; CmdFactory then picks the
 * response type from the request's command code, and setTotalString hands that object the raw
 * text.
 */
package telderex.project.pingpangassistant.clientsocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.netinteraction.CmdFactory;
import telderex.project.pingpangassistant.netinteraction.INetRequest;
import telderex.project.pingpangassistant.netinteraction.INetResponse;

/**
 * 与服务器的同步HTTP通讯（须在后台线程调用）。任何失败都返回null，不抛异常。
 */
public class ClientSocket {

	/**
	 * Up to 10 s to connect and 20 s per read, so a silent server makes the call fail after those
	 * waits instead of hanging.
	 */
	private static final int CONNECT_TIMEOUT = 10000;						// 连接超时（毫秒）
	private static final int READ_TIMEOUT = 20000;							// 读取超时（毫秒）
	private static final String CHARSET = "UTF-8";

	public static INetResponse sendNetRequest(INetRequest request) {
		HttpURLConnection connection = null;
		try {
			if (request == null)
				return null;
			AndroidAppSetup appSetup = PingPangAssistantApplication.getAppSetup();
			if (appSetup == null)
				return null;
			String server = appSetup.getServer();
			if (server == null || server.trim().equals(""))
				return null;

			// 地址：服务器:端口/页面
			String urlString = server.trim() + ":" + appSetup.getPort() + request.getRequestUrl();
			String params = encodeParams(request.getParamsNameValue());
			boolean post = request.isPost();
			// A GET with no parameters keeps the bare URL, with no trailing question mark.
			if (!post && !params.equals(""))
				urlString += "?" + params;

			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			if (post) {
				// POST：表单形式提交参数
				byte[] body = params.getBytes(CHARSET);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// Fixed-length streaming sends the Content-Length up front instead of buffering or
				// chunking the body.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
					out.flush();
				} finally {
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
			}

			// Any status other than 200, including other 2xx codes, gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			String totalString = readBody(connection.getInputStream());
			if (totalString == null || totalString.trim().equals(""))
				return null;

			INetResponse response = CmdFactory.createNetResponse(request.getCmdCode());
			if (response == null)
				return null;
			response.setTotalString(totalString);
			return response;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on every path, including the early returns inside the try.
			if (connection != null)
				connection.disconnect();
		}
	}

	private static String encodeParams(Map<String, String> params) throws Exception {
		StringBuilder builder = new StringBuilder();
		if (params == null)
			return "";
		// Entries follow the map's iteration order. Null keys are dropped and null values are sent
		// empty, so {a=1, b=null} gives a=1&b=.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() == null)
				continue;
			String value = entry.getValue();
			if (value == null)
				value = "";
			if (builder.length() > 0)
				builder.append('&');
			builder.append(URLEncoder.encode(entry.getKey(), CHARSET));
			builder.append('=');
			builder.append(URLEncoder.encode(value, CHARSET));
		}
		return builder.toString();
	}

	private static String readBody(InputStream in) throws Exception {
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			// The whole body is decoded as UTF-8, whatever charset the server declares.
			return new String(bytes.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
