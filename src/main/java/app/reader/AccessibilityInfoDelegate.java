package app.reader;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

final class AccessibilityInfoDelegate extends View.AccessibilityDelegate {
    final ItemListView itemListView;

    AccessibilityInfoDelegate(ItemListView itemListView) {
        this.itemListView = itemListView;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        // Super runs first so the default node info is filled in before focusable is forced on.
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        AccessibilityNodeWrapper.wrap(accessibilityNodeInfo).setFocusable(true);
    }
}
