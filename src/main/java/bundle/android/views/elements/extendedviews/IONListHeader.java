/*
 * A list header that shows a background image loaded through Glide, a white-tinted widget icon, a
 * title and a description. Everything is set once in the constructor after the layout is inflated
 * and bound, and there are no setters to change it later.
 */
package bundle.android.views.elements.extendedviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.publicstuff.pueblo_west_metro_co.R;

public class IONListHeader extends FrameLayout {

    @BindView(R.id.client_bg_image)
    ImageView clientBgImg;
    @BindView(R.id.client_widget_image)
    ImageView clientWidgetImg;
    @BindView(R.id.client_title)
    TextView clientTitle;
    @BindView(R.id.client_description)
    TextView clientDescription;

    public IONListHeader(Context context, String clientBg, int widgetResourceId,
                         String title, String description) {
        super(context);

        inflate(context, R.layout.ion_list_header, this);
        ButterKnife.bind(this);

        // Glide finishes the load later, so the background ImageView stays empty until the image
        // arrives.
        Glide.with(context).load(clientBg).into(clientBgImg);
        // The icon is tinted white before it is shown, whatever its own colors are.
        Drawable drawable = ContextCompat.getDrawable(context, widgetResourceId);
        AppUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.white), false);
        clientWidgetImg.setImageDrawable(drawable);
        clientTitle.setText(title);
        clientDescription.setText(description);
    }
}
