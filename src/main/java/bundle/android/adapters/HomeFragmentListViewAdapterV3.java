package bundle.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bundle.android.PublicStuffApplication;
import bundle.android.model.vo.FieldVO;
import bundle.android.model.vo.WidgetVO;
import bundle.android.utils.AppUtils;
import bundle.android.utils.customtabs.CustomTabsHelper;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.activity.base.RequestTypeListActivityV3;
import bundle.android.views.activity.base.WebViewNavigationActivityV3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

/**
 * Adapter for the list of home screen widgets. The first row is shown as the new request button.
 */
public class HomeFragmentListViewAdapterV3 extends BaseAdapter {

    // Context
    private final Context context;
    private final PublicStuffApplication application;

    // ListView attributes
    public List<WidgetVO> widgets;

    private final LayoutInflater inflater;
    private static final String logTag = HomeFragmentListViewAdapterV3.class.getSimpleName();

    /**
     * The context's application context must be a PublicStuffApplication or the cast throws. The
     * list is stored as given, not copied, so changes to it appear after notifyDataSetChanged().
     */
    public HomeFragmentListViewAdapterV3(Context context, List<WidgetVO> widgets) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.application = (PublicStuffApplication) context.getApplicationContext();
        this.widgets = widgets;
    }

    @Override
    public int getCount() {
        return widgets.size();
    }

    @Override
    public Object getItem(int position) {
        return widgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Rows are recycled. The holder rides in the view's tag, so each branch below must set
        // every visibility and listener, or a reused row keeps the state of its previous position.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.v3listview_widgets, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final WidgetVO widget = widgets.get(position);
        if (widget != null) {

            // A new listener is made on every bind so a recycled row never opens the widget of the
            // position it showed before.
            final View.OnClickListener clickListener = v -> openWidget(context, widget);
            // Position 0 always shows the new request button and hides the lower layout. Every
            // other row does the reverse, whatever the widget's type.
            if(position == 0) {
                AppUtils.applyButtonColor(application, viewHolder.mNewRequestButtonLinearLayout);
                viewHolder.mNewRequestButtonLinearLayout.setVisibility(View.VISIBLE);
                viewHolder.mLowerLayout.setVisibility(View.GONE);
                viewHolder.mNewRequestButtonLinearLayout.setOnClickListener(clickListener);
            } else {
                viewHolder.mNewRequestButtonLinearLayout.setVisibility(View.GONE);
                viewHolder.mLowerLayout.setVisibility(View.VISIBLE);
                viewHolder.mLowerLayout.setOnClickListener(clickListener);
            }
            // Both text views get the title because only one of the two layouts is visible in a
            // row. An empty title clears both.
            if (!TextUtils.isEmpty(widget.getTitle())) {
                viewHolder.mWidgetText.setText(widget.getTitle());
                viewHolder.mButtonText.setText(widget.getTitle());
            } else {
                viewHolder.mWidgetText.setText("");
                viewHolder.mButtonText.setText("");
            }
            // Row 0 never shows a description, even when the widget has one.
            if (position > 0 && !TextUtils.isEmpty(widget.getDescription())) {
                viewHolder.mWidgetSubText.setText(widget.getDescription());
                viewHolder.mWidgetSubText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mWidgetSubText.setVisibility(View.GONE);
            }



            // If a widget image has been assigned, draw it
            Drawable drawable;
            try {
                // An image id of 0 means none was assigned. An id that no longer resolves also
                // falls back to widget_request.
                if (widget.getImage() != 0) {

                    drawable = context.getResources().getDrawable(widget.getImage());

                } else {
                    //noinspection deprecation
                    drawable = context.getResources().getDrawable(R.drawable.widget_request);
                }
            } catch (Resources.NotFoundException e) {
                drawable = context.getResources().getDrawable(R.drawable.widget_request);
            }

            // The button row tints its icon and text white over the button colour. Other rows use
            // the theme colour, and Color.parseColor throws IllegalArgumentException if that
            // string is not a parseable colour.
            if (position == 0) {
                AppUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.white), true);
                viewHolder.mButtonText.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.mButtonImageView.setImageDrawable(drawable);
                viewHolder.mButtonImageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                AppUtils.tintDrawable(drawable, Color.parseColor(application.getThemeColor()), false);

                viewHolder.mWidgetText.setTextColor(Color.parseColor(application.getThemeColor()));
                viewHolder.mWidgetImage.setImageDrawable(drawable);
            }
        }

        return convertView;
    }

    /**
     * Opens a widget based on its type.
     *
     * @param context Context to show the widget.
     * @param widget  The widget to be displayed.
     */
    public static void openWidget(Context context, WidgetVO widget) {
        // A null widget opens nothing and tracks nothing.
        if (widget != null) {
            // Record a visit for widgets that have an id
            if (widget.getId() > 0) {
                // Only widgets with an id above 0 record a WIDGET_VISIT event. Opening still
                // happens for the rest.
                PublicStuffApplication application = (PublicStuffApplication) context.getApplicationContext();
                application.trackEvent("WIDGET_VISIT", String.valueOf(widget.getId()), widget.getTitle());
            }

            Intent intent;
            switch (widget.getWidgetTypeId()) {
                // Category
                case 5:
                    intent = new Intent(context, RequestTypeListActivityV3.class);

                    List<FieldVO> fields = widget.getFields();
                    if (fields != null && !fields.isEmpty()) {
                        for (FieldVO field : fields) {
                            // The name match is case-sensitive. If several fields are named
                            // category_id, the last parseable one wins, because putExtra
                            // overwrites the earlier value.
                            if (field != null && !TextUtils.isEmpty(field.getName()) && field.getName().contentEquals("category_id")) {
                                String value = field.getValue();
                                // The literal text "null" (any case) is treated like an empty
                                // value.
                                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
                                    // Try to parse the id of the category. Don't do anything if it is null
                                    try {
                                        intent.putExtra("category", Integer.parseInt(value));
                                    } catch (NumberFormatException e) {
                                        // A non-numeric id leaves the extra unset. The activity
                                        // still opens, just without a category.
                                    }
                                }
                            }
                        }
                    }

                    context.startActivity(intent);
                    break;
                // My Requests
                case 6:
                    intent = new Intent(context, RequestListActivityV3.class);

                    context.startActivity(intent);
                    break;
                // App link
                case 18:
                    openAppLink(context, widget);
                    break;
                // Any other type opens as a web link
                default:
                    openWebWidget(context, widget);
                    break;
            }
        }
    }

    /**
     * Opens the widget's URL in a custom tab if possible, otherwise in the in-app browser.
     *
     * @param context Context to show the widget.
     * @param widget  The widget to be displayed.
     */
    private static void openWebWidget(Context context, WidgetVO widget) {
        // An empty URL does nothing and shows no message. The context is cast to Activity below,
        // so this must be called with an Activity context.
        if (widget != null && !TextUtils.isEmpty(widget.getUrl())) {
            // Use Custom Tabs if available
            if (!CustomTabsHelper.openCustomTab((Activity) context, widget.getUrl())) {
                // Go directly
                Intent intent = new Intent(context, WebViewNavigationActivityV3.class);
                intent.putExtra("url", widget.getUrl());
                intent.putExtra("title", widget.getTitle());

                // Set up keys
                if (widget.getFields() != null && !widget.getFields().isEmpty()) {
                    for (FieldVO field : widget.getFields()) {
                        if (field != null) {
                            if (!TextUtils.isEmpty(field.getName()) && field.getName().contentEquals("Enable in-app browser navigation")) {
                                // Either "1" or "true" in any letter case enables navigation,
                                // since Boolean.parseBoolean ignores case. Any other value leaves
                                // NAVIGATION_KEY unset rather than false.
                                boolean isNavigationEnabled = !TextUtils.isEmpty(field.getValue()) && (field.getValue().contentEquals("1") || Boolean.parseBoolean(field.getValue()));
                                if (isNavigationEnabled) {
                                    intent.putExtra("NAVIGATION_KEY", true);
                                }
                            }
                        }
                    }
                }

                context.startActivity(intent);
            }
        }
    }

    /**
     * Attempts to open a specific app URL and falls back to the store URL if it is unavailable.
     *
     * @param context Context to show the widget.
     * @param widget  The widget to be displayed.
     */
    private static void openAppLink(Context context, WidgetVO widget) {
        // Attempt to open the Android App URL, then the Android Store URL
        if (widget != null && widget.getFields() != null && !widget.getFields().isEmpty()) {
            // If several fields share a name, the last one in the list is used.
            FieldVO appUrlField = null;
            FieldVO storeUrlField = null;
            for (FieldVO fieldVO : widget.getFields()) {
                if (fieldVO != null && !TextUtils.isEmpty(fieldVO.getName())) {
                    if (fieldVO.getName().equals("Android App URL")) {
                        appUrlField = fieldVO;
                    } else if (fieldVO.getName().equals("Android Store URL")) {
                        storeUrlField = fieldVO;
                    }
                }
            }

            // The store URL is tried only when an app URL field exists. A store field on its own
            // ends at the error toast.
            if (appUrlField != null) {

                // if the intent exists, trigger it!
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrlField.getValue()));
                // Each intent is started only if canHandleIntent accepts it. The return skips the
                // toast at the end.
                if (AppUtils.canHandleIntent(context, intent)) {
                    context.startActivity(intent);
                    return;
                }

                // Otherwise open Play Store!
                if (storeUrlField != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrlField.getValue()));
                    if (AppUtils.canHandleIntent(context, intent)) {
                        context.startActivity(intent);
                        return;
                    }
                }
            }
        }

        // Last ditch! If for some reason all of those fail, toast an error message
        Toast.makeText(context, context.getString(R.string.an_error_occured), Toast.LENGTH_SHORT).show();

    }

    /**
     * Every row layout holds both the button views and the lower layout views, so one holder type
     * serves all positions.
     */
    static class ViewHolder {
        @BindView(R.id.buttonImageView)
        ImageView mButtonImageView;
        @BindView(R.id.buttonText)
        TextView mButtonText;
        @BindView(R.id.newRequestButtonLinearLayout)
        LinearLayout mNewRequestButtonLinearLayout;
        @BindView(R.id.widgetImage)
        ImageView mWidgetImage;
        @BindView(R.id.widgetText)
        TextView mWidgetText;
        @BindView(R.id.widgetSubText)
        TextView mWidgetSubText;
        @BindView(R.id.lowerLayout)
        LinearLayout mLowerLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
