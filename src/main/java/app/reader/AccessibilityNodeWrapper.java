package app.reader;

import android.view.accessibility.AccessibilityNodeInfo;

final class AccessibilityNodeWrapper {
    private final AccessibilityNodeInfo info;

    private AccessibilityNodeWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    static AccessibilityNodeWrapper wrap(AccessibilityNodeInfo info) {
        return new AccessibilityNodeWrapper(info);
    }

    void setFocusable(boolean focusable) {
        this.info.setFocusable(focusable);
    }
}
