/*
 * A full-size white placeholder showing an image, a message and an optional clickable link. All
 * content comes in through the constructor. The image and text are always set, and the link
 * appears only when both a link string resource and a Runnable are supplied; tapping it then runs
 * that Runnable.
 */
package bundle.android.views.elements.extendedviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

public class ProfileEmptyView extends RelativeLayout {

    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_link)
    TextView mEmptyLink;

    public ProfileEmptyView(Context context, int imageResourceId, String text,
                            int linkResourceId, final Runnable linkRunnable) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(context.getResources().getColor(R.color.white));
        inflate(context, R.layout.profile_empty_view, this);
        ButterKnife.bind(this);
        mEmptyImg.setImageResource(imageResourceId);
        mEmptyText.setText(text);
        // Resource ids are positive, so 0 or less means no link; a null Runnable also hides it.
        if (linkResourceId > 0 && linkRunnable != null) {
            mEmptyLink.setText(linkResourceId);
            final PublicStuffApplication app = (PublicStuffApplication) context.getApplicationContext();
            // The link text takes the app's primary color, parsed from a string.
            mEmptyLink.setTextColor(Color.parseColor(app.getPrimaryColor()));
            mEmptyLink.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    linkRunnable.run();
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden link takes no space in the layout.
            mEmptyLink.setVisibility(GONE);
        }
    }
}
