/*
 * Lifecycle owner that exposes its EventStateMachine so lifecycle events can be fed to it
 * directly.
 */
package app.reader;

@Deprecated
public interface LifecycleRegistryOwner extends app.reader.StateProvider {
    EventStateMachine getLifecycleRegistry();
}
