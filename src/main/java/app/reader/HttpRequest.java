/*
 * Sends one request through the OAuth credentials to a fixed url, using the method and args the
 * caller must set first, and parses the reply as JSON.
 */
package app.reader;

import org.json.JSONObject;

public final class HttpRequest {
	public HttpVerb method;
	public ApiParams args;
	private OAuthCredentials transport;
	private String url;

	public HttpRequest(OAuthCredentials oauthcredentials, String s) {
		transport = oauthcredentials;
		url = s;
	}

	public final JSONObject execute() throws RequestException {
		try {
			if (url == null || args == null || method == null) {
				throw new IllegalStateException("url, args, method should all have values.");
			}
			String s1 = transport.sendRequest(url, args, method);
			return new JSONObject(s1);
		} catch (Exception exception) {
			throw new RequestException(exception);
		}
	}
}
