// Stand-in for jplurk-oauth's HTTP method (com.google.jplurk_oauth.skeleton.HttpMethod).
package app.reader;

public enum HttpVerb {
    GET, POST, PUT, DELETE
}
