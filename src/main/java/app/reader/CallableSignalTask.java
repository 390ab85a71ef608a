/*
 * Runs a callable on whichever thread executes it and stores its value in the shared reference.
 * Then, under the shared lock, it clears the shared flag and signals the condition, so a thread
 * waiting on that condition can wake and read the result.
 */
package app.reader;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

final class CallableSignalTask implements Runnable {
    final FontRequests owner;
    final AtomicReference result;
    final Callable task;
    final ReentrantLock lock;
    final AtomicBoolean done;
    final Condition condition;

    CallableSignalTask(FontRequests instance, AtomicReference atomicreference, ResultCallable callable, ReentrantLock reentrantlock, AtomicBoolean atomicboolean, Condition condition1) {
    	owner = instance;
    	result = atomicreference;
    	task = callable;
    	lock = reentrantlock;
    	done = atomicboolean;
    	condition = condition1;
    }

    @Override
    public final void run() {
        try {
            // If call throws, the exception is dropped and the reference keeps its earlier value,
            // but the flag and signal below still run.
            result.set(task.call());
        } catch(Exception e) {}	

        lock.lock();
        try {
            done.set(false);
            condition.signal();
        }
        finally {
            lock.unlock();
        }
    }
}
