package app.reader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Share button row: the top target's icon, which opens it at once, and a button that lists every
 * activity that can take the intent.
 */
public class ItemListView extends FrameLayout {
    final TargetAdapter adapter;
    final LinearLayout container;
    final FrameLayout view;
    final ImageView icon;
    final FrameLayout button;
    final Drawable background;
    int labelResId;
    int pendingPanel = 4;
    boolean hasPendingShow;
    boolean shown;
    private ListPopupWindow panel;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener(this);

    public ItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new TargetAdapter(context);
        this.adapter.resolver.registerObserver(new AdapterObserver(this));
        this.adapter.registerDataSetObserver(new ShareTargetObserver(this));
        this.container = new LinearLayout(context);
        this.background = this.container.getBackground();
        this.view = new FrameLayout(context);
        this.view.setVisibility(View.GONE);
        this.icon = new ImageView(context);
        this.view.addView(this.icon);
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemListView.this.adapter.resolver.startTarget(0);
            }
        });
        this.container.addView(this.view);
        this.button = new FrameLayout(context);
        ImageView more = new ImageView(context);
        more.setImageResource(android.R.drawable.ic_menu_more);
        this.button.addView(more);
        this.button.setEnabled(false);
        this.button.setAccessibilityDelegate(new AccessibilityInfoDelegate(this));
        this.button.setOnTouchListener(new PanelCallbacks(this, this.button));
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemListView.this.shown = false;
                ItemListView.this.showPanel(ItemListView.this.pendingPanel);
            }
        });
        this.container.addView(this.button);
        addView(this.container);
    }

    public void setIntent(Intent intent) {
        this.adapter.resolver.setIntent(intent);
    }

    final ListPopupWindow getPanel() {
        if (this.panel == null) {
            this.panel = new ListPopupWindow(getContext());
            this.panel.setAdapter(this.adapter);
            this.panel.setAnchorView(this);
            this.panel.setFocusable(true);
            this.panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    ItemListView.this.dismiss();
                    ItemListView.this.adapter.resolver.startTarget(position);
                }
            });
        }
        return this.panel;
    }

    final ListPopupWindow getController() {
        return getPanel();
    }

    /**
     * Shows at most maxCount targets.
     */
    final void showPanel(int maxCount) {
        this.adapter.maxCount = maxCount;
        ListPopupWindow panel = getPanel();
        if (!panel.isShowing()) {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.removeGlobalOnLayoutListener(this.layoutListener);
            observer.addOnGlobalLayoutListener(this.layoutListener);
            panel.show();
        }
    }

    final void dismiss() {
        if (getPanel().isShowing()) {
            getPanel().dismiss();
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(this.layoutListener);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.hasPendingShow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismiss();
        this.hasPendingShow = false;
    }

    static final class TargetAdapter extends BaseAdapter {
        final TargetResolver resolver;
        int maxCount = 4;

        TargetAdapter(Context context) {
            this.resolver = new TargetResolver(context);
        }

        @Override
        public int getCount() {
            return Math.min(this.resolver.getTargetCount(), this.maxCount);
        }

        @Override
        public ResolveInfo getItem(int position) {
            return this.resolver.targets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.activity_list_item, parent, false);
            }
            PackageManager pm = parent.getContext().getPackageManager();
            ResolveInfo info = getItem(position);
            ((ImageView) convertView.findViewById(android.R.id.icon)).setImageDrawable(info.loadIcon(pm));
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.loadLabel(pm));
            return convertView;
        }
    }

    /**
     * The activities that take the intent, those chosen before first; preferred ones are those
     * chosen at least once.
     */
    static final class TargetResolver extends DataSetObservable {
        private final Context context;
        private Intent intent;
        final ArrayList<ResolveInfo> targets = new ArrayList<>();
        private int preferredCount;

        TargetResolver(Context context) {
            this.context = context;
        }

        void setIntent(Intent intent) {
            this.intent = intent;
            this.targets.clear();
            this.preferredCount = 0;
            List<ResolveInfo> found = this.context.getPackageManager().queryIntentActivities(intent, 0);
            this.targets.addAll(found);
            notifyChanged();
        }

        int getTargetCount() {
            return this.targets.size();
        }

        int getPreferredCount() {
            return this.preferredCount;
        }

        ResolveInfo getTopTarget() {
            return this.targets.isEmpty() ? null : this.targets.get(0);
        }

        void startTarget(int index) {
            ResolveInfo info = this.targets.remove(index);
            if (index >= this.preferredCount) {
                this.preferredCount++;
            }
            this.targets.add(0, info);
            Intent launch = new Intent(this.intent);
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(launch);
            notifyChanged();
        }
    }
}
