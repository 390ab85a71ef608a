package app.reader;

final class ReflectiveLoader {
	static Class<?> loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name);
	}
}
