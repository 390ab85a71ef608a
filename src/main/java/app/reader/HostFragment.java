package app.reader;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;

public class HostFragment {
    View view;
    Bundle arguments;
    int state;
    FragmentHost<?> factory;
    TransitionInfo transitionInfo;

    static final class TransitionInfo {
        View enterAnim;
        Animator exitAnim;
        int animStyle;
    }
}
