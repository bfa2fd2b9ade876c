/*
 * Adapts interest items into chips for a ChipView, where each chip's text color, indicator icon,
 * opacity and enabled state follow the item's selected and deactivated flags. The constructor
 * loads the add and done icons once and tints them: add with the theme color, done with white.
 * Each onLayout call then reuses those two drawables. onLayout casts every chip to IONInterestVM,
 * so only items of that type may be given to this adapter. notifyUpdate tells observers that the
 * chip data changed.
 */
package bundle.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.model.ion.IONInterestVM;
import bundle.android.utils.AppUtils;

import com.plumillonforge.android.chipview.ChipViewAdapter;
import com.publicstuff.pueblo_west_metro_co.R;

public final class InterestChipAdapter extends ChipViewAdapter {

    /**
     * Shared by every chip this adapter binds, so they are tinted once here rather than on each
     * bind.
     */
    private Drawable addIcon, doneIcon;
    private int selectedTextColor;
    private int accentColor;

    public InterestChipAdapter(Context context) {
        super(context);
        PublicStuffApplication applicationContext = (PublicStuffApplication) context.getApplicationContext();
        addIcon = ContextCompat.getDrawable(getContext(), R.drawable.add_white_18dp);
        doneIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_done_white_18dp);
        // Color.parseColor throws IllegalArgumentException if the theme color string is not a
        // color it can parse.
        accentColor = Color.parseColor(applicationContext.getThemeColor());
        selectedTextColor = ContextCompat.getColor(getContext(), R.color.white);

        AppUtils.tintDrawable(addIcon, accentColor, false);
        AppUtils.tintDrawable(doneIcon, selectedTextColor, false);
    }

    // Layout used for each chip
    @Override
    public int getLayoutRes() {
        return R.layout.chip_layout;
    }

    // Background drawable used for each chip
    @Override
    public int getBackgroundRes() {
        return R.drawable.chip_selector;
    }

    // Binds the chip view at the given position
    @Override
    public void onLayout(View view, int position) {
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        ImageView imageView = (ImageView) view.findViewById(R.id.chip_indicator);
        IONInterestVM item = (IONInterestVM) getChip(position);

        // Both branches set the selection, text color and icon, so a view never keeps the look of
        // a chip it showed before.
        if (item.isSelected()) {
            view.setSelected(true);
            text.setTextColor(selectedTextColor);
            imageView.setImageDrawable(doneIcon);
        } else {
            view.setSelected(false);
            text.setTextColor(accentColor);
            imageView.setImageDrawable(addIcon);
        }
        // The background is tinted with the accent color on every bind, whether or not the chip is
        // selected.
        AppUtils.tintDrawable(view.getBackground(), accentColor, false);
        // Deactivated chips are dimmed to 70% opacity and cannot be tapped. The else branch
        // restores full opacity and enables the view, so a view that once showed a deactivated
        // chip becomes usable again.
        if (item.isDeactivated()) {
            view.setAlpha(.7f);
            view.setEnabled(false);
        } else {
            view.setAlpha(1f);
            view.setEnabled(true);
        }
    }

    // Tells observers that the chip data changed
    @Override
    public void notifyUpdate() {
        // setChanged has to come first, because in Observable semantics notifyObservers does
        // nothing unless a change has been marked.
        setChanged();
        notifyObservers();
    }
}
