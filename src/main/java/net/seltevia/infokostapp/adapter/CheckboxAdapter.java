/*
 * Shows a list of labelled checkboxes backed by three pieces of state: the item labels, an enabled
 * flag per index, and the selected labels. getView builds each row from this state. The checkbox
 * listener keeps the selected list in step with user taps and passes each change to an optional
 * listener. The mutators edit the state and then call notifyDataSetChanged so the list redraws.
 * items and enabled must grow and shrink together, because getView reads enabled at the same index
 * it reads from items.
 */
package net.seltevia.infokostapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.util.Helper;

/**
 * Adapter for multiple choice listview
 */
public class CheckboxAdapter extends BaseAdapter {

    private final AppCompatActivity activity;
    private CheckboxCheckChangedListener listener;
    private ArrayList<String> items;
    /**
     * Holds labels spelled exactly as in items, because getView checks membership with a
     * case-sensitive contains.
     */
    private ArrayList<String> selected;
    private ArrayList<Boolean> enabled;

    public interface CheckboxCheckChangedListener {
        void checkChanged(CheckBox checkBox, TextView textView, boolean isChecked);
    }

    public CheckboxAdapter(AppCompatActivity activity) {
        items = new ArrayList<>();
        selected = new ArrayList<>();
        enabled = new ArrayList<>();
        this.activity = activity;
    }

    public void setListener(CheckboxCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_checkbox, viewGroup, false);

        final TextView textView = (TextView) view.findViewById(R.id.text1);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setEnabled(enabled.get(i));

        String txt = items.get(i);
        textView.setText(txt);

        // set selected
        if(selected.contains(txt)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Tapping the label toggles the checkbox. Toggling fires the checked-change listener
        // below, so the selection and the outside listener are updated in one place.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isEnabled = true;
                // Finds the label in items ignoring case; if any matching entry is disabled, the
                // tap is ignored.
                for (int i = 0; i < items.size(); i++) {
                    String txt = ((TextView)view).getText().toString();
                    if(txt.equalsIgnoreCase(items.get(i))){
                        if(!enabled.get(i)) {
                            isEnabled = false;
                            break;
                        }
                    }
                }
                if(isEnabled){
                    checkBox.toggle();
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Adds the row's label on check and removes it on uncheck, then reports the
                    // change with the row's views.
                    if(isChecked) {
                        selected.add(textView.getText().toString());
                    } else {
                        selected.remove(textView.getText());
                    }

                    if(listener != null) {
                        listener.checkChanged(checkBox, textView, isChecked);
                    }
            }
        });
        return view;
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    /**
     * Keeps only labels that match an item ignoring case, and stores the item's own spelling. For
     * example, passing "wifi" when items has "Wifi" stores "Wifi", so getView's exact check ticks
     * that row. Labels with no match are dropped.
     */
    public void setSelected(ArrayList<String> selected) {
        this.selected.clear();
        for (String s : selected){
            for (String i : items) {
                if (i.equalsIgnoreCase(s)) {
                    this.selected.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelected() {
        this.selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties labels and flags together but leaves the selected list as it is.
     */
    public void clear() {
        this.items.clear();
        this.enabled.clear();
        notifyDataSetChanged();
    }

    /**
     * Capitalizes the first letter before storing, whereas addAll stores labels unchanged.
     */
    public void add(String facility) {
        this.items.add(Helper.capitalizeFirstLetter(facility));
        this.enabled.add(true);
        notifyDataSetChanged();
    }

    public void addAll(List<String> facilities) {
        this.items.addAll(facilities);
        for (int i = 0; i < facilities.size(); i++) {
            this.enabled.add(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Disabling every row also clears all selections; enabling leaves the selection untouched.
     */
    public void enableCheckboxes(boolean enable) {
        for (int i = 0; i < enabled.size(); i++) {
            enabled.set(i, enable);
        }
        if(enable == false){
            // clear selected
            this.selected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Every item whose label matches ignoring case is updated, and disabling it also removes it
     * from the selection.
     */
    public void enableCheckbox(String text, boolean enable) {
        for (int i = 0; i < enabled.size(); i++) {
           if(items.get(i).equalsIgnoreCase(text) ){
               enabled.set(i, enable);
               if(enable == false){
                    // remove from selected
                    this.selected.remove(this.items.get(i));
               }
           }
        }
        notifyDataSetChanged();
    }
}
