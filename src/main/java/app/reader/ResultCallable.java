package app.reader;

import java.util.concurrent.Callable;

interface ResultCallable<T> extends Callable<T> {
}
