package app.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class FragmentContainer {
    public abstract View findViewById(int id);

    public abstract boolean hasView();

    public HostFragment instantiate(Context context, String className, Bundle arguments) {
        try {
            HostFragment fragment = (HostFragment) context.getClassLoader().loadClass(className).newInstance();
            if (arguments != null) {
                arguments.setClassLoader(fragment.getClass().getClassLoader());
                fragment.arguments = arguments;
            }
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }
}
