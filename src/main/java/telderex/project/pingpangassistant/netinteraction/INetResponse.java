/*
 * Adds what a caller reads from a reply: whether it carried a response code, that code, and the
 * error code with its text. It also fixes the key names errorcode, errorinfo and result.
 */
package telderex.project.pingpangassistant.netinteraction;

public interface INetResponse extends INetInteraction {
	
	public static final String STRING_NET_CMDKEY__ERRORCODE							= "errorcode";					// errorcode
	public static final String STRING_NET_CMDKEY__ERRORINFO							= "errorinfo";					// errorinfo
	public static final String STRING_NET_CMDKEY__RESULT								= "result";							// result
	
	public abstract boolean isHasResponseCode();
	public abstract int getResponseCode();
	public abstract int getErrorCode();
	public abstract String getErrorInfo();
	public abstract String errorCodeToErrorInfo(int errorCode);

}
