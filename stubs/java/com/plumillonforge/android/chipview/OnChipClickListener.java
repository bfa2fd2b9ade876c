// Stand-in for ChipView's OnChipClickListener: told which chip was tapped.
package com.plumillonforge.android.chipview;

public interface OnChipClickListener {
    void onChipClick(Chip chip);
}
