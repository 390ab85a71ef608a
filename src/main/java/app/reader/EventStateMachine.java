/*
 * Keeps a lifecycle state value that starts at INITIALIZED and is overwritten by handleEvent with
 * the state each event leads to. The state field is public, so other code can also write it
 * directly.
 */
package app.reader;

import java.util.ArrayList;

/**
 * Tracks the current {@link EventState.LifecycleState}, updating it from incoming
 * {@link EventState.EventType} events.
 */
public final class EventStateMachine extends EventState {
	
	private EntryMap<Object, ClientBuilder> observers = new EntryMap<>();
	public int state;

	private int depth = 0;
	private boolean dispatching = false;
	private boolean pendingRepeat = false;
	
	private ArrayList<EventState.LifecycleState> history = new ArrayList<>();
	private final StateProvider provider;

	public EventStateMachine(StateProvider paramStateProvider) {
		provider = paramStateProvider;
		state = EventState.LifecycleState.INITIALIZED;
	}

	public final void handleEvent(EventState.EventType lifecycleEvent) {
		// ON_CREATE and ON_STOP both yield CREATED, and ON_START and ON_PAUSE both yield STARTED,
		// so each state is reached from either direction.
		switch (lifecycleEvent) {
		case ON_CREATE:
		case ON_STOP:
			this.state = EventState.LifecycleState.CREATED;
			break;
		case ON_START:
		case ON_PAUSE:
			this.state = EventState.LifecycleState.STARTED;
			break;
		case ON_RESUME:
			this.state = EventState.LifecycleState.RESUMED;
			break;
		case ON_DESTROY:
			this.state = EventState.LifecycleState.DESTROYED;
			break;
		// Any other value throws before an assignment is made, so the stored state stays
		// unchanged.
		default:
			throw new IllegalArgumentException("Unexpected event value " + lifecycleEvent);
		}
		
		// A call made while the dispatching flag is set only flags a repeat and returns; the new
		// state has already been stored above.
		if (this.dispatching) {
			this.pendingRepeat = true;
			return;
		}
		
		this.dispatching = true;
		this.pendingRepeat = false;
		this.dispatching = false;
	}
	
}
