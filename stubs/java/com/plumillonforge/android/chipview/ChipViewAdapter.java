// Stand-in for ChipView's ChipViewAdapter: the chips a ChipView shows, the layout and background of each chip view, and the binding of a chip to its view; observers are told of changes.
package com.plumillonforge.android.chipview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public abstract class ChipViewAdapter extends Observable {
    private final Context context;
    private final List<Chip> chipList = new ArrayList<>();

    public ChipViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Adds the chip unless the list already holds it, and tells the observers. */
    public void add(Chip chip) {
        if (!chipList.contains(chip)) {
            chipList.add(chip);
            notifyUpdate();
        }
    }

    public int getCount() {
        return chipList.size();
    }

    public Chip getChip(int position) {
        return chipList.get(position);
    }

    /** Layout inflated for each chip; its TextView android.R.id.text1 gets the chip's text. */
    public abstract int getLayoutRes();

    /** Background drawable set on each chip view (0: none). */
    public abstract int getBackgroundRes();

    /** Binds the chip at position to its freshly inflated view. */
    public abstract void onLayout(View view, int position);

    /** Tells the observing ChipViews to redraw. */
    public void notifyUpdate() {
        setChanged();
        notifyObservers();
    }
}
