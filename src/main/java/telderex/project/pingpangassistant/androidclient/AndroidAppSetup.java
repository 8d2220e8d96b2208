/*
 * Holds the client's settings and saves them as one JSON string under a single SharedPreferences
 * key. The settings are the server address and port, the stored user name, id and password, and
 * the auto-fill, auto-login and push flags. load() resets every field to defaults, takes each
 * value found in the stored JSON, and resaves when the stored version pair differs from
 * AndroidAppSystemInfo's. save() stamps the current versions and writes every field back. Both
 * reach SharedPreferences through PingPangAssistantApplication.getInstance(), so that instance
 * must already exist; static helpers build paths under a folder on external storage and append to
 * a log file there.
 */
package telderex.project.pingpangassistant.androidclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import telderex.datatypehelper.DataTypeHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidAppSetup
{
	// 配置文件的版本
	private int maxVerSetupFile = 1;
	/**
	 * This version pair is read from and written into the stored JSON. load() compares it with the
	 * app's own pair to decide whether to resave.
	 */
	private int minVerSetupFile = 2;
	// 服务器的IP或域名和默认端口
	public static final int DEFAULT_SERVER_PORT = 80;
	public static final String DEFAULT_SERVER_IP_NOHTTP = "";
	private String server = "http://203.0.113.10";
	private int port = 6007;
	// 用户信息：用户名和用户编号和用户密码（用户输入，未加密的原始密码）
	private String userName = "";
	private long userId = 0;
	private String password = "";
	// 是否需要自动匹配用户名、是否自动登录、是否需要接收消息推送的设定项
	private boolean autoUserName = true;
	private boolean autoLogin = true;
	private boolean newsPush = true;
	// 配置文件相关信息
	public static final String setupFilePath = "pingpangassistant";
	/**
	 * These names are resolved under the external-storage folder named by setupFilePath, by
	 * getBaseFolder, writeLog and the application's image-cache setup.
	 */
	public static final String setupFileName = "pingpangassistant.ini";
	public static final String logFileName = "log.ini";
	public static final String localThumbnailPath = "thumbnail";
	public static final String imageCacheFolder = "imagecache";
	// 配置文件中的节点名称
	private static final String STRING_NODENAME_MAXVER = "maxver";
	/**
	 * Keys of the stored JSON object. Renaming one makes values saved under the old key
	 * unreadable, because load keeps the default for any missing key.
	 */
	private static final String STRING_NODENAME_MINVER = "minver";
	private static final String STRING_NODENAME_SERVER = "server";
	private static final String STRING_NODENAME_PORT = "port";
	private static final String STRING_NODENAME_USERNAME = "username";
	private static final String STRING_NODENAME_USERID = "userid";
	private static final String STRING_NODENAME_PASSWORD = "password";
	private static final String STRING_NODENAME_AUTOUSERNAME = "autousername";
	private static final String STRING_NODENAME_AUTOLOGIN = "autologin";
	private static final String STRING_NODENAME_NEWSPUSH = "newspush";
	// SharedPreference的文件名及项目名
	public static final String SP_FILE_FILENAME = "pingpangassistant";
	/**
	 * The whole setup is one JSON string stored under this key in this preferences file.
	 */
	public static final String SP_ITEM_SETUP = "setup";

	/**
	 * Same defaults as the two reset blocks in load(). Keep all three sets in step.
	 */
	public AndroidAppSetup()
	{
		maxVerSetupFile = 1;
		minVerSetupFile = 2;
		server = "http://203.0.113.10";
		port = 6007;
		userName = "";
		userId = 0;
		password = "";
		autoUserName = true;
		autoLogin = true;
		newsPush = true;
	}

	public void setServer(String newServer)
	{
		server = newServer;
		if (server == null)
			server = "";
		// Null becomes "" and surrounding spaces are removed, so "  host " is stored as "host".
		server = server.trim();
		return;
	}

	public String getServer()
	{
		return server;
	}

	public void setPort(int newPort)
	{
		port = newPort;
		// Negative ports are clamped, so -1 becomes 0. There is no upper limit, so 70000 is kept
		// as it is.
		if (port < 0)
			port = 0;
		return;
	}

	public int getPort()
	{
		return port;
	}

	public void setUserName(String newUserName)
	{
		userName = newUserName;
		if (userName == null)
			userName = "";
		// The user name is trimmed. The password setter below only replaces null, so spaces inside
		// or around a password are kept.
		userName = userName.trim();
		return;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserId(long newUserId)
	{
		userId = newUserId;
		return;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setPassword(String newPassword)
	{
		password = newPassword;
		if (password == null)
			password = "";
		return;
	}

	public String getPassword()
	{
		return password;
	}

	public void setAutoUserName(boolean newAutoUserName)
	{
		autoUserName = newAutoUserName;
		return;
	}

	public boolean getAutoUserName()
	{
		return autoUserName;
	}

	public void setAutoLogin(boolean newAutoLogin)
	{
		autoLogin = newAutoLogin;
		return;
	}

	public boolean getAutoLogin()
	{
		return autoLogin;
	}

	public void setNewsPush(boolean newNewsPush)
	{
		newsPush = newNewsPush;
		return;
	}

	public boolean getNewsPush()
	{
		return newsPush;
	}

	public String getBaseFolder()
	{

		// Returns "" when storage is not mounted, so callers must treat an empty result as no
		// folder. Otherwise the result is the storage root, a separator and setupFilePath.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return ((Environment.getExternalStorageDirectory().toString()) + File.separator + setupFilePath);
		}
		else
			return "";
	}

	/**
	 * 从配置文件中读取配置信息到对应的变量
	 * 
	 * @return 是否成功
	 */
	public boolean load()
	{
		// 设为默认值
		maxVerSetupFile = 1;
		minVerSetupFile = 2;
		server = "http://203.0.113.10";
		port = 6007;
		userName = "";
		userId = 0;
		password = "";
		autoUserName = true;
		autoLogin = true;
		newsPush = true;
		// 开始读取配置文件中的内容
		String totalString = readFromFile_SP();
		// readFromFile_SP yields "" on any failure. A missing or unreadable setup therefore leaves
		// every default in place and still returns true.
		if (totalString == null)
			totalString = "";
		totalString = totalString.trim();
		if (totalString.equals(""))
		{
			return true;
		}
		// 解析JSON格式为各变量
		try
		{
			JSONObject jsonTotal = new JSONObject(totalString);
			// 读取maxverSetupFile
			if (jsonTotal.has(STRING_NODENAME_MAXVER) && !jsonTotal.isNull(STRING_NODENAME_MAXVER))
			{
				// save() writes the versions and the port as strings, and they are parsed back
				// here with DataTypeHelper.stringToInt.
				maxVerSetupFile = DataTypeHelper.stringToInt(jsonTotal.getString(STRING_NODENAME_MAXVER));
			}
			// 读取minverSetupFile
			if (jsonTotal.has(STRING_NODENAME_MINVER) && !jsonTotal.isNull(STRING_NODENAME_MINVER))
			{
				minVerSetupFile = DataTypeHelper.stringToInt(jsonTotal.getString(STRING_NODENAME_MINVER));
			}
			// 读取服务器地址
			if (jsonTotal.has(STRING_NODENAME_SERVER) && !jsonTotal.isNull(STRING_NODENAME_SERVER))
			{
				server = jsonTotal.getString(STRING_NODENAME_SERVER);
			}
			// 读取服务器端口
			if (jsonTotal.has(STRING_NODENAME_PORT) && !jsonTotal.isNull(STRING_NODENAME_PORT))
			{
				port = DataTypeHelper.stringToInt(jsonTotal.getString(STRING_NODENAME_PORT));
			}
			// 读取用户名
			if (jsonTotal.has(STRING_NODENAME_USERNAME) && !jsonTotal.isNull(STRING_NODENAME_USERNAME))
			{
				userName = jsonTotal.getString(STRING_NODENAME_USERNAME);
			}
			// 读取用户编号
			if (jsonTotal.has(STRING_NODENAME_USERID) && !jsonTotal.isNull(STRING_NODENAME_USERID))
			{
				// save() writes userId as a JSON number, which is read back here with getLong.
				userId = jsonTotal.getLong(STRING_NODENAME_USERID);
			}
			// 读取密码
			if (jsonTotal.has(STRING_NODENAME_PASSWORD) && !jsonTotal.isNull(STRING_NODENAME_PASSWORD))
			{
				password = jsonTotal.getString(STRING_NODENAME_PASSWORD);
			}
			// 读取是否需要自动匹配用户名
			autoUserName = true;
			if (jsonTotal.has(STRING_NODENAME_AUTOUSERNAME) && !jsonTotal.isNull(STRING_NODENAME_AUTOUSERNAME))
			{
				String stringAutoUserName = jsonTotal.getString(STRING_NODENAME_AUTOUSERNAME);
				if (stringAutoUserName != null && stringAutoUserName.trim().equalsIgnoreCase("false"))
					autoUserName = false;
			}
			// 读取是否需要自动登录
			autoLogin = true;
			if (jsonTotal.has(STRING_NODENAME_AUTOLOGIN) && !jsonTotal.isNull(STRING_NODENAME_AUTOLOGIN))
			{
				String stringAutoLogin = jsonTotal.getString(STRING_NODENAME_AUTOLOGIN);
				if (stringAutoLogin != null && stringAutoLogin.trim().equalsIgnoreCase("false"))
					autoLogin = false;
			}
			// Auto-login forces auto-fill of the user name. For example, stored autologin "true"
			// with autousername "false" leaves both true after load.
			if (autoLogin)
				autoUserName = true;
			// 读取是否需要接收消息推送的设定
			if (jsonTotal.has(STRING_NODENAME_NEWSPUSH) && !jsonTotal.isNull(STRING_NODENAME_NEWSPUSH))
			{
				String stringNewsPush = jsonTotal.getString(STRING_NODENAME_NEWSPUSH);
				if (stringNewsPush != null && stringNewsPush.trim().equalsIgnoreCase("false"))
					newsPush = false;
			}
		}
		catch (JSONException e)
		{
			// 设为默认值
			maxVerSetupFile = 1;
			minVerSetupFile = 2;
			server = "http://203.0.113.10";
			port = 6007;
			userName = "";
			userId = 0;
			password = "";
			autoUserName = true;
			autoLogin = true;
			newsPush = true;
			e.printStackTrace();
			return true;
		}
		// 判断是否需要重新Save配置文件（maxVerSetupFile或者minVerSetupFile与程序版本不一致的时候）
		AndroidAppSystemInfo tempAppSystemInfo = PingPangAssistantApplication.getAppSystemInfo();
		if (tempAppSystemInfo != null)
		{
			if (maxVerSetupFile != tempAppSystemInfo.getVersionMax() || minVerSetupFile != tempAppSystemInfo.getVersionMin())
			{
				save();
			}
		}
		return true;
	}

	/**
	 * 保存配置文件
	 * 
	 * @return 是否成功
	 */
	public boolean save()
	{
		String totalString = "";

		// 修改文件最高、最低版本
		AndroidAppSystemInfo tempAppSystemInfo = PingPangAssistantApplication.getAppSystemInfo();
		// The app's versions replace the fields before serializing, so the saved pair always
		// matches the running app whenever system info is available.
		if (tempAppSystemInfo != null)
		{
			maxVerSetupFile = tempAppSystemInfo.getVersionMax();
			minVerSetupFile = tempAppSystemInfo.getVersionMin();
		}
		// 转换为JSON格式
		try
		{
			JSONObject jsonTotal = new JSONObject();
			// 转换maxverSetupFile
			jsonTotal.put(STRING_NODENAME_MAXVER, DataTypeHelper.intToString(maxVerSetupFile));
			// 转换minverSetupFile
			jsonTotal.put(STRING_NODENAME_MINVER, DataTypeHelper.intToString(minVerSetupFile));
			// 转换服务器地址
			jsonTotal.put(STRING_NODENAME_SERVER, server);
			// 转换服务器端口
			jsonTotal.put(STRING_NODENAME_PORT, DataTypeHelper.intToString(port));
			// 转换用户名
			jsonTotal.put(STRING_NODENAME_USERNAME, userName);
			// 转换用户编号
			jsonTotal.put(STRING_NODENAME_USERID, userId);
			// 转换密码
			jsonTotal.put(STRING_NODENAME_PASSWORD, password);
			// 转换是否需要自动匹配用户名
			if (autoUserName)
				jsonTotal.put(STRING_NODENAME_AUTOUSERNAME, "true");
			else
				jsonTotal.put(STRING_NODENAME_AUTOUSERNAME, "false");
			// 转换是否需要自动登录
			if (autoLogin)
				jsonTotal.put(STRING_NODENAME_AUTOLOGIN, "true");
			else
				jsonTotal.put(STRING_NODENAME_AUTOLOGIN, "false");
			// 转换是否需要接收消息推送的设定
			if (newsPush)
				jsonTotal.put(STRING_NODENAME_NEWSPUSH, "true");
			else
				jsonTotal.put(STRING_NODENAME_NEWSPUSH, "false");
			// 转为字符串形式
			totalString = jsonTotal.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			totalString = "";
		}
		// An empty result means serialization failed. It returns false and leaves the stored value
		// unchanged.
		if (totalString == null)
			totalString = "";
		totalString = totalString.trim();
		if (totalString.equals(""))
		{
			return false;
		}
		// 保存到SharedPreferences
		if (writeToFile_SP(totalString))
			return true;
		else
			return false;
	}

	/**
	 * 将配置文件内容读取到字符串中
	 * 
	 * @return 配置文件内容字符串
	 */
	@SuppressWarnings("unused")
	private String readFromFile()
	{
		String s = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File file = new File((Environment.getExternalStorageDirectory().toString()) + File.separator + setupFilePath + File.separator
					+ setupFileName);
			if (!file.exists())
			{
				return s;
			}
			else
			{
				FileReader in = null;
				try
				{
					in = new FileReader(file);
					char byt[] = new char[2048];
					int len = in.read(byt);
					if (len > 0 && len < 2048)
					{
						s = new String(byt, 0, len);
						in.close();
						return s;
					}
					else
					{
						in.close();
						return s;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (in != null)
					{
						try
						{
							in.close();
						}
						catch (Exception e2)
						{
							e2.printStackTrace();
						}
					}
					s = "";
				}
			}
		}
		return s;
	}

	/**
	 * 将输入的字符串写入配置文件
	 * 
	 * @param totalString
	 *            要写入配置文件的字符串
	 * @return 是否成功
	 */
	@SuppressWarnings("unused")
	private boolean writeToFile(String totalString)
	{
		if (totalString == null)
			totalString = "";
		totalString = totalString.trim();
		if (totalString.equals(""))
			return false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File file = new File((Environment.getExternalStorageDirectory().toString()) + File.separator + setupFilePath + File.separator
					+ setupFileName);
			if (!file.getParentFile().exists())
			{
				file.getParentFile().mkdir();
			}
			if (!file.exists())
			{
				try
				{
					file.createNewFile();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}
			FileWriter out = null;
			try
			{
				out = new FileWriter(file);
				out.write(totalString);
				out.close();
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
					}
				}
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * 将配置文件内容读取到字符串中（使用SharedPreferences）
	 * 
	 * @return 配置文件内容字符串
	 */
	private String readFromFile_SP()
	{
		String totalString = "";
		try
		{
			// Any exception, including a null instance, yields "".
			SharedPreferences sp = PingPangAssistantApplication.getInstance().getSharedPreferences(SP_FILE_FILENAME, Context.MODE_PRIVATE);
			if (sp != null)
			{
				// A missing key yields "", which load() treats as no saved settings.
				totalString = sp.getString(SP_ITEM_SETUP, "");
				if (totalString == null)
					totalString = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			totalString = "";
		}
		return totalString;
	}

	/**
	 * 将输入的字符串写入配置文件（使用SharedPreferences）
	 * 
	 * @param totalString
	 *            要写入配置文件的字符串
	 * @return 是否成功
	 */
	private boolean writeToFile_SP(String totalString)
	{
		if (totalString == null)
			totalString = "";
		// A blank string is refused, so stored settings are never replaced by an empty value.
		totalString = totalString.trim();
		if (totalString.equals(""))
			return false;
		try
		{
			SharedPreferences sp = PingPangAssistantApplication.getInstance().getSharedPreferences(SP_FILE_FILENAME, Context.MODE_PRIVATE);
			if (sp != null)
			{
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(SP_ITEM_SETUP, totalString);
				// commit() writes synchronously and reports whether the write reached storage.
				if (editor.commit())
					return true;
				else
					return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached when the preferences object is null or any exception is thrown.
		return false;
	}

	/**
	 * 写入日志信息
	 * 
	 * @param info
	 *            日志信息内容字符串
	 * @return 是否成功
	 */
	public static boolean writeLog(String info)
	{
		// Only null is rejected. An empty string still writes a line break.
		if (info == null)
			return false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File file = new File((Environment.getExternalStorageDirectory().toString()) + File.separator + setupFilePath + File.separator
					+ logFileName);
			if (!file.getParentFile().exists())
			{
				// mkdir creates just the last folder level, which is enough when the storage root
				// already exists.
				file.getParentFile().mkdir();
			}
			boolean fileExistFlag = true;
			if (!file.exists())
			{
				fileExistFlag = false;
				try
				{
					file.createNewFile();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}
			FileWriter out = null;
			try
			{
				// A newly created file is opened without append and an existing one with append.
				// Each entry is written as "\r\n" + info, so writeLog("a") then writeLog("b")
				// gives "\r\na\r\nb".
				if (fileExistFlag)
					out = new FileWriter(file, true);
				else
					out = new FileWriter(file);
				out.write("\r\n" + info);
				out.close();
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
					}
				}
				return false;
			}
		}
		else
		{
			return false;
		}
	}
}
