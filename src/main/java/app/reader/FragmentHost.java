/*
 * Base host that ties fragments to an Activity. It keeps the activity, its context and its
 * handler, supplies default view and inflater behaviour, and tracks loader controllers keyed by a
 * who string. doLoaderStart starts the root controller once, updateLoadersStarted later retains or
 * stops it, and destroyLoader removes a controller that is not retained. getLoaderManager creates
 * the map lazily and only looks up entries; it never adds them.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import java.io.PrintWriter;

public abstract class FragmentHost<E> extends FragmentContainer {
    final Activity activity;
    final Context context;
    final Handler handler;
    boolean loadersStarted;
    LoaderController loaderManager;
    private boolean checkedForLoaderManager;
    boolean retaining;
    SimpleMap<String, AbstractLoaderController> loaderManagers;
    public final ViewTransitionManager fragmentManager = new ViewTransitionManager();
    final int windowAnimations = 0;

    @Override
    public boolean hasView() {
        return true;
    }

    public boolean onHasWindowAnimations() {
        return true;
    }

    public int getWindowAnimations() {
        return windowAnimations;
    }

    @Override
    public View findViewById(int id) {
        return null;
    }

    public void dump(String prefix, PrintWriter writer, String[] args) {
    }

    private FragmentHost(FragmentActivity activity, FragmentActivity context, Handler handler) {
        this.activity = activity;
        this.context = context;
        this.handler = handler;
    }

    FragmentHost(FragmentActivity activity) {
        // Activity and context are the same object here, and the handler is the activity's own.
        this(activity, activity, activity.handler);
    }

    public LayoutInflater onGetLayoutInflater() {
        // The inflater comes from the host context's system services.
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public boolean onUseFragmentManagerInflater() {
        return true;
    }

    final void destroyLoader(String who) {
        LoaderController lm;
        // A controller that is retained survives this call; only a found, non-retained controller
        // is destroyed and removed from the map.
        if (loaderManagers != null
                && (lm = (LoaderController) loaderManagers.get(who)) != null
                && !lm.retaining) {
            lm.destroy();
            loaderManagers.remove(who);
        }
    }

    final void doLoaderStart() {
        // Repeated calls do nothing until updateLoadersStarted clears loadersStarted.
        if (loadersStarted) {
            return;
        }
        loadersStarted = true;
        if (loaderManager != null) {
            loaderManager.start();
        } else if (!checkedForLoaderManager) {
            // loadersStarted is already true, so the lookup also starts an existing controller;
            // the check below avoids starting it twice.
            loaderManager = getLoaderManager("(root)", loadersStarted);
            if (loaderManager != null && !loaderManager.started) {
                loaderManager.start();
            }
        }
        checkedForLoaderManager = true;
    }

    final void updateLoadersStarted(boolean want) {
        // want is stored even with no running root controller. Only when one is running are
        // loaders marked stopped and the controller retained for true or stopped for false.
        retaining = want;
        if (loaderManager == null) {
            return;
        }
        if (!loadersStarted) {
            return;
        }
        loadersStarted = false;
        if (want) {
            loaderManager.retain();
        } else {
            loaderManager.stop();
        }
    }

    final LoaderController getLoaderManager(String who, boolean create) {
        if (loaderManagers == null) {
            loaderManagers = new SimpleMap<>();
        }
        LoaderController lm = (LoaderController) loaderManagers.get(who);
        // Starts the found controller only when create is true and it is not yet started; a
        // missing entry yields null.
        if (!(!create || lm == null || lm.started)) {
            lm.start();
        }
        return lm;
    }
}
