/*
 * Static text decoders that return a usable string for any input, with null giving an empty
 * string.
 */
package telderex.encodedecode;

import java.net.URLDecoder;

public class EncodeDecode {

	// UTF-8 URL解码；null返回""，格式错误时返回原字符串，不抛异常
	public static String fromURLEncode(String source) {
		if (source == null)
			return "";
		try {
			return URLDecoder.decode(source, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return source;
		}
	}

	// 整理成WebView可显示的HTML：已是HTML（含"<"）时原样返回，
	// 若标签被转义成 &lt;...&gt; 则还原，保证后续能匹配 "<img"
	public static String htmlDecode(String source) {
		if (source == null)
			return "";
		if (source.indexOf('<') >= 0 || source.indexOf("&lt;") < 0)
			return source;
		String result = source;
		result = result.replace("&lt;", "<");
		result = result.replace("&gt;", ">");
		result = result.replace("&quot;", "\"");
		result = result.replace("&#39;", "'");
		// &amp; is replaced last, so an escaped "&amp;lt;" ends as the literal text "&lt;" rather
		// than a tag.
		result = result.replace("&amp;", "&");
		return result;
	}
}
