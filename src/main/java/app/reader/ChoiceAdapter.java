/*
 * Feeds a ChoiceListView from a string array of choice names: positions 0, 4, 8 and 11 become
 * title TextViews and every other position becomes a ChoiceItemView row with a checkbox. Checkbox
 * state is read from listView.checkedValues at bind time and written back through a
 * ChoiceCheckListener. listView and its checked array, at least as long as the names array, must
 * therefore be set before rows are drawn.
 */
package app.reader;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public final class ChoiceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int itemHeight;
    /**
     * Assigned by ChoiceListView right after construction; getView reads its checkedValues array.
     */
    ChoiceListView listView;

    private String[] choiceNames;

    public ChoiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        itemHeight = (int) this.context.getResources().getDimension(R.dimen.choice_list_item_height);
        
        //Separate project type
        if (!"ncl".equals("ntl")) {
            "ncl".equals("rural");
        }
        
        this.choiceNames = this.context.getResources().getStringArray(R.array.choice_program_names);
    }

    public final int getCount() {
        return choiceNames.length;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * The array entries at these four indexes are shown as plain text without a checkbox.
     */
    public final int getItemViewType(int position) {
        // 1 = section title text, 0 = check box item
        if (position == 0 || position == 4 || position == 8 || position == 11) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Two view types let the ListView recycle title views and checkbox rows separately, so the
     * casts of convertView below match the kind of view being reused.
     */
    public final int getViewTypeCount() {
        return 2;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View currentView;
        Boolean txtViewMode = getItemViewType(position) != 0;

        if (txtViewMode) {
            if (convertView == null){
                currentView = new TextView(this.context);
                currentView.setLayoutParams(new AbsListView.LayoutParams
                        (AbsListView.LayoutParams.FILL_PARENT, itemHeight));
                currentView.setEnabled(false);
            }
            else {
                currentView = convertView;
            }
            ((TextView)currentView).setText(choiceNames[position]);
            ((TextView)currentView).setGravity(Gravity.CENTER_VERTICAL);
        }
        else
        {
            // New rows get their name and checkbox children wired once. Each bind then applies the
            // stored state with setChecked, which fires no click listener and so writes nothing
            // back, and attaches a fresh listener so a recycled row reports its current position.
            if (convertView == null){
                currentView = inflater.inflate(R.layout.filter_multi_choice_item, null);
                currentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight));
                ((ChoiceItemView)currentView).setClickable(true);
                ((ChoiceItemView)currentView).nameView = (TextView)currentView.findViewById(R.id.choice_item_name);
                ((ChoiceItemView)currentView).checkBox = (CheckBox)currentView.findViewById(R.id.choice_item_mark);
            }
            else {
                currentView = convertView;
            }
            ((ChoiceItemView)currentView).setChoiceName(choiceNames[position]);
            ((ChoiceItemView)currentView).setChecked(listView.checkedValues[position]);
            ((ChoiceItemView)currentView).checkBox.setOnClickListener(new ChoiceCheckListener(this, position, (ChoiceItemView)currentView));
        }
        return currentView;
    }
}
