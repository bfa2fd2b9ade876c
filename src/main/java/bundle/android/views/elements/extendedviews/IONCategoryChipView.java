/*
 * A chip that toggles between a subscribe look and a subscribed look. The constructor inflates the
 * chip layout, binds its inner layout, label and indicator, and tints two icons ahead of time: the
 * add icon in the app's primary color and the done icon in white. setSubscribed then swaps the
 * selection state, label, text color and icon. It also retints the background in the primary color
 * on every call.
 */
package bundle.android.views.elements.extendedviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

public class IONCategoryChipView extends FrameLayout {

    @BindView(R.id.chip_layout)
    LinearLayout layout;
    @BindView(android.R.id.text1)
    TextView text;
    @BindView(R.id.chip_indicator)
    ImageView indicator;

    /**
     * Parsed from the application's primary color string; Color.parseColor throws if that string
     * is not a valid color.
     */
    private int primaryColor;
    private int whiteColor;
    private Drawable addIcon;
    private Drawable doneIcon;

    public IONCategoryChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.chip_layout, this);
        setBackgroundResource(R.drawable.chip_selector);
        ButterKnife.bind(this);

        // The application context must be this app's application class, or the cast fails.
        final PublicStuffApplication app = (PublicStuffApplication) context.getApplicationContext();
        addIcon = ContextCompat.getDrawable(getContext(), R.drawable.add_white_18dp);
        doneIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_done_white_18dp);
        primaryColor = Color.parseColor(app.getPrimaryColor());
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        AppUtils.tintDrawable(addIcon, primaryColor, false);
        AppUtils.tintDrawable(doneIcon, whiteColor, false);

        // Clears every margin that the inner layout carried from its XML.
        MarginLayoutParams layoutParams = (MarginLayoutParams) layout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(layoutParams);
    }

    public final void setSubscribed(boolean subscribed) {
        if (subscribed) {
            // White text and the white done icon mark the subscribed state.
            setSelected(true);
            text.setText(R.string.subscribed);
            text.setAllCaps(true);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            text.setTextColor(whiteColor);
            indicator.setImageDrawable(doneIcon);
        } else {
            setSelected(false);
            // The subscribe label is padded with two non-breaking spaces and a plain space; the
            // subscribed label has no padding.
            String label = getContext().getString(R.string.subscribe)
                    + "\u00a0\u00a0"
                    + " ";
            text.setText(label);
            text.setAllCaps(true);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            text.setTextColor(primaryColor);
            indicator.setImageDrawable(addIcon);
        }
        // The background is retinted in the primary color after each change, whichever branch ran.
        AppUtils.tintDrawable(getBackground(), primaryColor, false);
    }
}
