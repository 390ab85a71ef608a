// Stand-in for scribe-java's HTTP verb (org.scribe.model.Verb).
package app.reader;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
