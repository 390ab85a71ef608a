package app.reader;

public abstract class ApiClient {
}
