/*
 * Headless fragment that relays its host activity's lifecycle to the activity's event state
 * machine. injectIfNeeded adds one instance under a fixed tag; each callback calls super and then
 * dispatches its matching event. dispatch finds the machine either through a
 * LifecycleRegistryOwner or through a StateProvider whose state is an EventStateMachine.
 */
package app.reader;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public final class ReportFragment extends Fragment {
    private ResultInfo dispatcher;

    public static void injectIfNeeded(FragmentActivity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // The tag lookup keeps a second instance out, which would deliver every event twice.
        if (manager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new ReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the add at once, so the fragment is attached and a repeat call finds it by tag
            // straight away.
            manager.executePendingTransactions();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is sent from onActivityCreated, after the activity's own onCreate has
        // returned.
        dispatch(EventState.EventType.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        dispatch(EventState.EventType.ON_START);
    }

    @Override
    public final void onResume() {
        super.onResume();
        dispatch(EventState.EventType.ON_RESUME);
    }

    @Override
    public final void onPause() {
        super.onPause();
        dispatch(EventState.EventType.ON_PAUSE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        dispatch(EventState.EventType.ON_STOP);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dispatch(EventState.EventType.ON_DESTROY);
        // Cleared after the last event, since nothing is dispatched once the fragment is
        // destroyed.
        this.dispatcher = null;
    }

    /**
     * Activities of neither type, or whose state is some other EventState, get no events.
     */
    private void dispatch(EventState.EventType event) {
        Activity activity = getActivity();
        // Checked first, so an activity implementing both interfaces gets events only through
        // getLifecycleRegistry.
        if (activity instanceof app.reader.LifecycleRegistryOwner) {
            ((app.reader.LifecycleRegistryOwner) activity).getLifecycleRegistry().handleEvent(event);
        } else if (activity instanceof app.reader.StateProvider) {
            EventState lifecycle = ((app.reader.StateProvider) activity).getState();
            if (lifecycle instanceof EventStateMachine) {
                ((EventStateMachine) lifecycle).handleEvent(event);
            }
        }
    }

    /**
     * dispatch names app.reader.StateProvider in full, so it uses the package interface, not this
     * nested one.
     */
    public interface StateProvider {
    }

    /**
     * Read-only view of a result: its status, title and summary, and its state flags.
     */
    public interface ResultInfo<TResult> {
        CompoundReader.Status getResult();

        String getSummary();

        String getTitle();

        boolean isActive();

        boolean isEnabled();

        boolean isReady();

        boolean isSelected();

        boolean isVisible();
    }
}
