/*
 * Maps each of the four HttpVerb values to the HttpMethod of the same name, filled once at
 * construction.
 */
package app.reader;

import java.util.HashMap;

@SuppressWarnings("serial")
final class HttpMethodMap extends HashMap<HttpVerb, HttpMethod>{
	HttpMethodMap() {
		put(HttpVerb.DELETE, HttpMethod.DELETE);
		put(HttpVerb.GET, HttpMethod.GET);
		put(HttpVerb.POST, HttpMethod.POST);
		put(HttpVerb.PUT, HttpMethod.PUT);
	}
}
