/*
 * Shows a request's progress as four steps: submitted, received, in progress and completed.
 * onCreateView inflates the layout and binds the ViewHolder; onViewCreated reads the status from
 * the "STATUS_KEY" argument. Every step up to and including the current one gets its status
 * drawable, and only the current step's label takes the application's primary colour. Any status
 * not among the four is shown as submitted, and without the argument the layout stays as inflated.
 */
package bundle.android.views.activities.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

public final class FragmentRequestDetailsStatusBar extends EventBusFragment {
    /**
     * Status string read from the arguments; it selects which steps are drawn.
     */
    private String status;

    private ViewHolder viewHolder;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_request_details_status_bar, container, false);
        // The holder binds its views as soon as it is constructed, so its fields are ready for
        // onViewCreated.
        viewHolder = new ViewHolder(view);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without the key, no image or colour is changed.
        if (args != null && args.containsKey("STATUS_KEY")) {
            status = args.getString("STATUS_KEY");

            // The application supplies the primary colour string, which Color.parseColor must be
            // able to parse or it throws IllegalArgumentException.
            PublicStuffApplication app = ((PublicStuffApplication) getActivity().getApplicationContext());
            // All four drawables are fetched whatever the status, and each case uses the ones it
            // needs.
            Drawable submittedDrawable = AppUtils.getStatusDrawable(getActivity(), "submitted");
            Drawable receivedDrawable = AppUtils.getStatusDrawable(getActivity(), "received");
            Drawable inProgressDrawable = AppUtils.getStatusDrawable(getActivity(), "in progress");
            Drawable completedDrawable = AppUtils.getStatusDrawable(getActivity(), "completed");

            // For example "in progress" sets the submitted, received and in-progress images,
            // leaves the completed image as in the layout, and colours only the in-progress label.
            switch (status) {
                case "submitted":
                    setStatusImage(viewHolder.mImgSubmitted, submittedDrawable);
                    viewHolder.mTextSubmitted.setTextColor(Color.parseColor(app.getPrimaryColor()));
                    break;

                case "received":
                    setStatusImage(viewHolder.mImgSubmitted, submittedDrawable);
                    setStatusImage(viewHolder.mImgReceived, receivedDrawable);

                    viewHolder.mTextReceived.setTextColor(Color.parseColor(app.getPrimaryColor()));
                    break;

                case "in progress":
                    setStatusImage(viewHolder.mImgSubmitted, submittedDrawable);
                    setStatusImage(viewHolder.mImgReceived, receivedDrawable);
                    setStatusImage(viewHolder.mImgInProgress, inProgressDrawable);

                    viewHolder.mTextInProgress.setTextColor(Color.parseColor(app.getPrimaryColor()));
                    break;

                case "completed":
                    setStatusImage(viewHolder.mImgSubmitted, submittedDrawable);
                    setStatusImage(viewHolder.mImgReceived, receivedDrawable);
                    setStatusImage(viewHolder.mImgInProgress, inProgressDrawable);
                    setStatusImage(viewHolder.mImgCompleted, completedDrawable);

                    viewHolder.mTextCompleted.setTextColor(Color.parseColor(app.getPrimaryColor()));
                    break;

                // Unknown values are drawn exactly like "submitted".
                default:
                    setStatusImage(viewHolder.mImgSubmitted, submittedDrawable);
                    viewHolder.mTextSubmitted.setTextColor(Color.parseColor(app.getPrimaryColor()));
                    break;
            }
        }
    }

    /**
     * Clears the padding the view has before setting the drawable.
     */
    private static void setStatusImage(ImageView img, Drawable drawable) {
        img.setPadding(0, 0, 0, 0);
        img.setImageDrawable(drawable);
    }

    /**
     * Fields are package-private so the generated binding class can assign and clear them.
     */
    static class ViewHolder {
        @BindView(R.id.imgSubmitted)
        ImageView mImgSubmitted;
        @BindView(R.id.imgReceived)
        ImageView mImgReceived;
        @BindView(R.id.imgInProgress)
        ImageView mImgInProgress;
        @BindView(R.id.imgCompleted)
        ImageView mImgCompleted;
        @BindView(R.id.textSubmitted)
        TextView mTextSubmitted;
        @BindView(R.id.textReceived)
        TextView mTextReceived;
        @BindView(R.id.textInProgress)
        TextView mTextInProgress;
        @BindView(R.id.textCompleted)
        TextView mTextCompleted;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
