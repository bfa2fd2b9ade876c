// Stand-in for ChipView's Chip: one item a ChipView shows, by its text.
package com.plumillonforge.android.chipview;

public interface Chip {
    String getText();
}
