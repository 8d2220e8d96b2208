/*
 * Keeps the current user's login state, account name, password, numeric ID, display name and
 * sign-in flag in one mutable object. reset returns it to the logged-out defaults, and the name
 * setters map null to an empty string and trim.
 */
package telderex.project.pingpangassistant.datadefines;

public class UserInfo {
	private boolean login;    						// 已登录
	private String userName; 						// 用户名
	private String password; 							// 密码
	private long userId;         					// 用户ID
	private String name;							// 姓名
	private boolean sign;							// 已签到

	public UserInfo() {
		super();
		login = false;
		userName = "";
		password = "";
		userId = 0;
		name = "";
		sign = false;
	}
	
	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean isLogin() {
		return login;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		if(this.userName == null) {
			this.userName = "";
		}
		this.userName = this.userName.trim();
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Null becomes an empty string, but unlike the other string setters the value is not trimmed,
	 * so leading or trailing spaces stay part of the password.
	 */
	public void setPassword(String password) {
		this.password = password;
		if(this.password == null) {
			this.password = "";
		}
	}

	public String getPassword() {
		return password;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}

	public void setName(String name) {
		this.name = name;
		if(this.name == null) {
			this.name = "";
		}
		this.name = this.name.trim();
	}

	public String getName() {
		return name;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public boolean getSign() {
		return sign;
	}

	/**
	 * Matches the constructor's values and returns the object to the logged-out, not-signed-in
	 * state.
	 */
	public void reset() {
		login = false;
		userName = "";
		password = "";
		userId = 0;
		name = "";
		sign = false;
	}

}
