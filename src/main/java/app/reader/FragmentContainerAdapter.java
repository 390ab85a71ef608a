/*
 * Presents a HostFragment as a FragmentContainer: view lookups go to the fragment's own view, and
 * instantiation is passed to the fragment's factory.
 */
package app.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

final class FragmentContainerAdapter extends app.reader.FragmentContainer {
    final HostFragment fragment;

    FragmentContainerAdapter(HostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean hasView() {
        return this.fragment.view != null;
    }

    @Override
    public final View findViewById(int id) {
        // Throws instead of returning null when the fragment has no view yet, so callers should
        // check hasView first.
        if (this.fragment.view != null) {
            return this.fragment.view.findViewById(id);
        }
        throw new IllegalStateException("Fragment does not have a view");
    }

    @Override
    public final HostFragment instantiate(Context context, String className, Bundle arguments) {
        // Takes the fragment's factory at call time, so a factory replaced later is the one used.
        return this.fragment.factory.instantiate(context, className, arguments);
    }
}
