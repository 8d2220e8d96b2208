/*
 * Adds what sending a request needs: whether to use POST, the relative URL and the name-value
 * parameters. The head and tail constants wrap NetRequest's default body.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.Map;

public interface INetRequest extends INetInteraction {
	
	public static final String STRING_NET_CMDKEY__CMD						= "cmd";							// cmd
	public static final String STRING_NETREQUEST_CMDXML_HEAD		= "";
	public static final String STRING_NETREQUEST_CMDXML_TAIL			= "";

	public abstract boolean isPost();
	public abstract String getRequestUrl();
	public abstract Map<String, String> getParamsNameValue();

}
