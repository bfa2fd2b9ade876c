/*
 * Shows one service request and lets the user follow, comment on, share or flag it. onCreate takes
 * the request id from a deep-link URI or from intent extras, wires the three action buttons, shows
 * a progress dialog and asks RequestService for the request. The @Subscribe handler for
 * RequestViewEvent then fills the text, custom fields and flag menu, and adds image-slider,
 * activity-feed, comment-bar and status-bar fragments. Follow and flag actions show loadingDialog,
 * call RequestService and finish in the RequestFlagEvent handler, which restyles the buttons.
 * Attachment-dialog callbacks are passed to the comment bar, which exists only after the request
 * has loaded.
 */
package bundle.android.views.activity.base;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bundle.android.model.events.RequestFlagEvent;
import bundle.android.model.events.RequestViewEvent;
import bundle.android.network.legacy.models.FileRefWrapper;
import bundle.android.network.legacy.models.request_view.RequestView;
import bundle.android.network.legacy.models.request_view.RequestViewCustomField;
import bundle.android.network.legacy.models.request_view.RequestViewCustomFieldWrapper;
import bundle.android.network.legacy.services.RequestService;
import bundle.android.network.mobileapi.models.FileRef;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileTypeUtils;
import bundle.android.utils.map.MapUrlBuilder;
import bundle.android.views.activities.fragments.FragmentRequestDetailsActivityFeed;
import bundle.android.views.activities.fragments.FragmentRequestDetailsCommentBar;
import bundle.android.views.activities.fragments.FragmentRequestDetailsImageSlider;
import bundle.android.views.activities.fragments.FragmentRequestDetailsStatusBar;
import bundle.android.views.dialogs.AttachmentDialog;
import bundle.android.views.dialogs.CustomProgressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestDetailsActivityV3 extends BaseActivity implements AttachmentDialog.CameraDialogListener
{
    final static String TAG = RequestDetailsActivityV3.class.getSimpleName();
    /**
     * Created in the success branch of the RequestViewEvent handler and added hidden. It stays
     * null until then, and the attachment callbacks and the comment button depend on it.
     */
    FragmentRequestDetailsCommentBar commentBar;
    /**
     * Plain-text description, set only when the loaded description is shown. The Facebook share
     * uses it, falling back to an empty string.
     */
    String description;
    /**
     * Covers the initial fetch. Its back-key listener closes the whole activity, so the user can
     * leave while loading.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Shown while a follow or flag call is pending and dismissed when the matching
     * RequestFlagEvent arrives.
     */
    CustomProgressDialog loadingDialog;
    /**
     * Most recently added status fragment. The completion path removes it before adding a
     * replacement.
     */
    private FragmentRequestDetailsStatusBar statusBar;
    /**
     * Null until a successful RequestViewEvent. Share, follow and the flag menu all read it.
     */
    public RequestView requestView;
    public FragmentRequestDetailsImageSlider imageSlider;
    public FragmentRequestDetailsActivityFeed activityFeed;
    public ViewHolder viewHolder;
    /**
     * Comes from the last URI path segment or the "request_id" extra. It defaults to 0 when the
     * extra is absent.
     */
    private int requestId;
    /**
     * The value "requestconfirmation" triggers the submitted-issue dialog after load and sends
     * Back to BaseFragmentActivity.
     */
    private String callerActivity;
    /**
     * Taken from the OPEN_COMMENT_BAR_KEY extra and false when absent or when the activity is
     * opened from a URI.
     */
    public boolean openCommentBar;
    /**
     * When true, followRequest runs once the request has loaded. The URI entry path leaves it
     * false.
     */
    private boolean autoFollow;

    /**
     * Sets up the layout, dialogs and listeners, then starts the single fetch. Everything after
     * the intent null check is skipped when there is no intent, so nothing loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3requestdetails);

        // Must come after setContentView, because the holder binds against views already inflated
        // into the decor view.
        viewHolder = new ViewHolder(getWindow().getDecorView());

        getSupportActionBar().setTitle(getString(R.string.requestdetails));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built before the intent is read, so the same dialog covers the fetch on both the URI
        // path and the extras path.
        this.progressDialog = new CustomProgressDialog(this,
                getString(R.string.requestDetails));
        this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event)
            {
                // Only the back key is consumed. Other keys return false and reach the dialog's
                // default handling.
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    progressDialog.dismiss();
                    finish();
                    handled = true;
                }
                return handled;
            }
        });

        loadingDialog = new CustomProgressDialog(this,
                getString(R.string.loadingDialog));

        if (getIntent() != null)
        {
            if (getIntent().getData() != null)
            {
                try
                {
                    // Takes the text after the last "/" as the id. For example, ".../request/1234"
                    // yields 1234, while a non-numeric tail throws, shows the error toast and
                    // closes the activity.
                    String url = getIntent().getData().toString();
                    requestId = Integer.parseInt(
                            url.substring(url.lastIndexOf("/") + 1));
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplication(),
                            getString(R.string.an_error_occured),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    // Returns early so no listeners are wired and no fetch is started for a bad
                    // link.
                    return;
                }
            }
            else
            {
                // A missing extra gives 0, and the fetch still goes out with that id.
                requestId = getIntent().getIntExtra("request_id", 0);
                callerActivity = getIntent().getStringExtra("callerActivity");
                openCommentBar = getIntent()
                        .getBooleanExtra("OPEN_COMMENT_BAR_KEY", false);
                autoFollow = getIntent()
                        .getBooleanExtra("AUTO_FOLLOW_REQUEST_KEY", false);
            }

            // Tints all three icons teal. The RequestFlagEvent handler later compares the follow
            // text colour with the same teal to tell "not following" from "following".
            AppUtils.tintDrawable(viewHolder.mFollowBtnImg.getDrawable(),
                    ContextCompat.getColor(this, R.color.ps_teal), true);
            AppUtils.tintDrawable(viewHolder.mCommentBtnImg.getDrawable(),
                    ContextCompat.getColor(this, R.color.ps_teal), true);
            AppUtils.tintDrawable(viewHolder.mShareBtnImg.getDrawable(),
                    ContextCompat.getColor(this, R.color.ps_teal), true);

            // Delegates to followRequest, which either sends the follow call or opens registration
            // with request code 1.
            viewHolder.mFollowBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    followRequest();
                }
            });
            // Works as a toggle: it shows the comment bar if hidden and hides it if visible. A
            // logged-out user is sent to registration with code 2, and onActivityResult clicks
            // again after a non-cancelled result.
            viewHolder.mCommentBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!TextUtils.isEmpty(app.getUserToken()))
                    {
                        // Before the request has loaded there is no comment bar, so a click does
                        // nothing for a logged-in user.
                        if (commentBar != null && commentBar.isAdded())
                        {
                            if (!commentBar.isVisible())
                            {
                                // show the comment bar and focus its input
                                scrollToBottom();
                                if (commentBar != null && commentBar.isAdded()
                                        && commentBar.isHidden())
                                {
                                    getSupportFragmentManager().beginTransaction().setCustomAnimations(
                                            R.anim.abc_slide_in_bottom,
                                            R.anim.abc_fade_out).show(commentBar)
                                            .commit();
                                }
                                // Focuses the input and asks for the soft keyboard, so the user
                                // can type as soon as the bar appears.
                                commentBar.mText.requestFocus();
                                InputMethodManager imm = (InputMethodManager) commentBar
                                        .getActivity()
                                        .getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(commentBar.mText,
                                        InputMethodManager.SHOW_IMPLICIT);
                            }
                            else
                            {
                                hideCommentBar();
                            }
                        }
                    }
                    else
                    {
                        startRegistrationForResult(2);
                    }
                }
            });
            // Offers a two-item chooser, where index 0 shares a link through Facebook and index 1
            // sends text through any ACTION_SEND app. Both items read requestView, which is set
            // only after load.
            viewHolder.mShareBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final RequestDetailsActivityV3 activity = RequestDetailsActivityV3.this;
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setTitle(activity.getString(R.string.shareRequest))
                            .setItems(
                                    new String[] {
                                            activity.getString(
                                                    R.string.socialFacebook),
                                            activity.getString(
                                                    R.string.socialEmail) },
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which)
                                        {
                                            switch (which)
                                            {
                                                case 0:
                                                    // The SDK is initialised just before use, right
                                                    // before the ShareDialog is created.
                                                    FacebookSdk.sdkInitialize(
                                                            activity.getApplicationContext());
                                                    ShareDialog shareDialog = new ShareDialog(
                                                            activity);
                                                    // If the dialog cannot show link content, nothing is
                                                    // shared and the chooser simply closes.
                                                    if (ShareDialog.canShow(
                                                            ShareLinkContent.class))
                                                    {
                                                        String url = "https://www.city-requests.example/request/"
                                                                + activity.requestView
                                                                .getRequestId();
                                                        String appName = activity.app
                                                                .getAppName();
                                                        String shareTitle;
                                                        if (!TextUtils
                                                                .isEmpty(
                                                                        activity.requestView
                                                                                .getTitle()))
                                                        {
                                                            // Builds the title from the app name, the request
                                                            // title and the id. For example, app "Town", title
                                                            // "Pothole" and id 42 give "Town - Pothole - #42",
                                                            // and an empty title gives "Town - #42".
                                                            shareTitle = appName
                                                                    + " - "
                                                                    + activity.requestView
                                                                    .getTitle();
                                                        }
                                                        else
                                                        {
                                                            shareTitle = appName;
                                                        }
                                                        shareTitle += " - #"
                                                                + activity.requestView
                                                                .getRequestId();
                                                        String shareDescription;
                                                        if (!TextUtils
                                                                .isEmpty(
                                                                        activity.description))
                                                        {
                                                            shareDescription = activity.description;
                                                        }
                                                        else
                                                        {
                                                            shareDescription = "";
                                                        }
                                                        String imageUrl;
                                                        // Uses the request thumbnail when present and a
                                                        // fixed logo image otherwise.
                                                        if (!TextUtils
                                                                .isEmpty(
                                                                        activity.requestView
                                                                                .getImageThumbnail()))
                                                        {
                                                            imageUrl = activity.requestView
                                                                    .getImageThumbnail();
                                                        }
                                                        else
                                                        {
                                                            imageUrl = "http://www.city-requests.example/static/img/small_logo/app_icon.png";
                                                        }
                                                        ShareLinkContent shareLinkContent;
                                                        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                                                        builder.setContentUrl(Uri
                                                                .parse(url));
                                                        builder.setContentTitle(shareTitle);
                                                        builder.setContentDescription(shareDescription);
                                                        builder.setImageUrl(Uri
                                                                .parse(imageUrl));

                                                        shareLinkContent = builder.build();
                                                        shareDialog.show(
                                                                shareLinkContent);
                                                    }

                                                    dialog.dismiss();
                                                    break;
                                                // Subject is the request's URL title and body is its
                                                // URL. Without a break this case falls into default,
                                                // so the dialog is dismissed after the chooser
                                                // starts.
                                                case 1:
                                                    Intent i = new Intent(Intent.ACTION_SEND);
                                                    i.setType("text/plain");
                                                    i.putExtra(Intent.EXTRA_SUBJECT,
                                                            activity.requestView
                                                                    .getUrlTitle());
                                                    i.putExtra(Intent.EXTRA_TEXT,
                                                            activity.requestView
                                                                    .getRequestUrl());
                                                    try
                                                    {
                                                        activity.startActivity(
                                                                Intent.createChooser(
                                                                        i,
                                                                        activity.getString(
                                                                                R.string.shareRequest)));
                                                    }
                                                    catch (ActivityNotFoundException ex)
                                                    {
                                                        // no app can handle the share intent
                                                    }
                                                default:
                                                    dialog.dismiss();
                                                    break;
                                            }

                                        }
                                    });
                    alert.show();
                }
            });
            // The progress dialog stays up until the RequestViewEvent handler dismisses it on
            // success or failure.
            progressDialog.show();
            RequestService.getRequestView(app, requestId);
        }
    }

    /**
     * Request code 1 replays a follow and 2 replays a comment click in onActivityResult.
     */
    private void startRegistrationForResult(int requestCode)
    {
        Intent i = new Intent(this, RegistrationLauncherV3.class);
        startActivityForResult(i, requestCode);
    }

    /**
     * Adds one table row per shown custom field. A field is shown when its name is non-empty and
     * it is public (isPublic == 1) or the request is the user's own. If the table ends with no
     * rows, its label and the table are hidden.
     */
    private void populateCustomFields(
            List<RequestViewCustomFieldWrapper> customFieldsWrapper)
    {
        if (customFieldsWrapper != null && !customFieldsWrapper.isEmpty())
        {
            // Null wrappers and wrappers without a field are skipped, so the table may hold fewer
            // rows than the input list.
            List<RequestViewCustomField> customFields = new ArrayList<>();
            for (RequestViewCustomFieldWrapper wrapper : customFieldsWrapper)
            {
                if (wrapper != null && wrapper.customField != null)
                {
                    customFields.add(wrapper.customField);
                }
            }

            // Sorting uses RequestViewCustomField's own compareTo. Rows are added in that order,
            // not the server order.
            Collections.sort(customFields);

            for (RequestViewCustomField customField : customFields)
            {
                if (!TextUtils.isEmpty(customField.getName()))
                {
                    if (customField.getIsPublic() == 1 || requestView.isUserRequest())
                    {
                        TableRow tableRow = (TableRow) getLayoutInflater()
                                .inflate(R.layout.v3tablerow,
                                        viewHolder.mMyViewDetails, false);

                        TextView name = (TextView) tableRow.findViewById(R.id.mName);
                        name.setText(customField.getName());
                        TextView value = (TextView) tableRow.findViewById(R.id.mValue);

                        if ("checkbox".equals(customField.getType()))
                        {
                            // Boolean.valueOf returns true only for "true", ignoring case. So
                            // "TRUE" shows yes, while "1", "yes" or null show no.
                            value.setText(Boolean.valueOf(customField.getValue()) ?
                                    getString(R.string.yes) : getString(R.string.no));
                        }
                        else
                        {
                            value.setText(customField.getValue());
                        }

                        viewHolder.mMyViewDetails.addView(tableRow);
                    }
                }
            }
        }

        // Checks child count instead of input size, so input whose fields are all hidden or
        // unnamed also hides the section.
        if (viewHolder.mMyViewDetails.getChildCount() == 0)
        {
            viewHolder.mMyViewDetailsLabel.setVisibility(View.GONE);
            viewHolder.mMyViewDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a non-cancellable yes/no dialog. OK runs the given action on the main thread, and
     * Cancel runs nothing.
     */
    private void showConfirmDialog(String message, final Runnable action)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.OkButton),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        action.run();
                    }
                });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        dialog.cancel();
                    }
                });
        alert.show();
    }

    /**
     * Handles results of follow and flag calls on the main thread. loadingDialog is closed first
     * for every outcome, and any status not listed, including failures, shows the sign-up error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestFlagEvent event)
    {
        // Skips all view work when the activity is already closing.
        if (!isFinishing())
        {
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            if (event.status == RequestFlagEvent.Status.REQUEST_FOLLOW)
            {
                // Infers the current follow state from the text colour. Teal means "not
                // following", so the button switches to the filled black look. Any other colour
                // switches it back to hollow teal, so each success toggles.
                if (viewHolder.mFollowBtnText.getCurrentTextColor() == ContextCompat.getColor(this,
                        R.color.ps_teal))
                {
                    setFollowButtonState(viewHolder.mFollowBtnImg,
                            ContextCompat.getDrawable(this, R.drawable.follow_full),
                            viewHolder.mFollowBtnText);
                }
                else
                {
                    ImageView followBtnImg = viewHolder.mFollowBtnImg;
                    followBtnImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.follow_hollow));
                    AppUtils.tintDrawable(followBtnImg.getDrawable(),
                            ContextCompat.getColor(this, R.color.ps_teal), true);
                    viewHolder.mFollowBtnText.setTextColor(ContextCompat.getColor(this, R.color.ps_teal));
                }
            }
            else if (event.status == RequestFlagEvent.Status.REQUEST_FLAG_INAPPROPRIATE)
            {
                updateFlagIcon();
            }
            else if (event.status == RequestFlagEvent.Status.REQUEST_FLAG_PRIVATE)
            {
                updateFlagIcon();
            }
            else if (event.status == RequestFlagEvent.Status.REQUEST_FLAG_COMPLETED)
            {
                // Records completion locally, then swaps the status fragment.
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved.
                requestView.setRequestStatus("completed");
                if (statusBar != null)
                {
                    getSupportFragmentManager().beginTransaction().remove(statusBar).commitAllowingStateLoss();
                }
                showStatusBar("completed");
                updateFlagIcon();
            }
            else
            {
                // Reached for every status other than the four handled above.
                AppUtils.showSignUpError(this);
            }
        }
    }

    /**
     * Turns the hollow flag into the filled one, removes its click listener and tints it with the
     * app's primary colour. It acts only when the current image shares a constant state with the
     * hollow flag, so the "more" icon shown on the user's own requests stays unchanged.
     */
    private void updateFlagIcon()
    {
        if (AppUtils.haveSameConstantState(viewHolder.mMyViewImgflag.getDrawable(),
                ContextCompat.getDrawable(this, R.drawable.requestdetails_flag)))
        {
            viewHolder.mMyViewImgflag.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.requestdetails_flagfilled));
            viewHolder.mMyViewImgflag.setOnClickListener(null);
            AppUtils.tintDrawable(viewHolder.mMyViewImgflag.getDrawable(),
                    Color.parseColor(app.getPrimaryColor()), false);
        }
    }

    /**
     * Replays the click that led to registration for any result other than RESULT_CANCELED. The
     * replayed click re-checks the user token, so a user still logged out is sent to registration
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 1:
                    viewHolder.mFollowBtn.performClick();
                    break;
                case 2:
                    viewHolder.mCommentBtn.performClick();
                    break;
            }
        }
    }

    /**
     * Fills the screen from a loaded request on the main thread. Only a success status with a
     * non-null request is handled. Any other case reaches the toast and finish at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestViewEvent event)
    {
        if (!isFinishing())
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if (event.status == RequestViewEvent.RequestViewStatus.REQUEST_VIEW_SUCCESS)
            {
                RequestView requestView = event.requestView;
                if (requestView != null)
                {
                    this.requestView = requestView;

                    // Chooses the request code text. With foreign ids on, it is the foreign id or
                    // the "pending" text when empty. Otherwise it is "#" plus the numeric id, for
                    // example 57 gives "#57".
                    String foreignId;
                    if (requestView.isDisplayForeignId())
                    {
                        if (!TextUtils.isEmpty(requestView.getForeignId()))
                        {
                            foreignId = requestView.getForeignId();
                        }
                        else
                        {
                            foreignId = getString(R.string.pending);
                        }
                    }
                    else
                    {
                        foreignId = "#" + requestView.getRequestId();
                    }
                    viewHolder.mMyViewTextrequestcode.setText(foreignId);

                    // The flag icon is shown only to a logged-in user. The request must be someone
                    // else's, or the user's own request that they may still close, or the user's
                    // own request that is still visible. In all other cases the icon is hidden.
                    if (!TextUtils.isEmpty(app.getUserToken()) &&
                            (!this.requestView.isUserRequest() ||
                                    (this.requestView.isAllowCitizenClosure() &&
                                            !"completed".equalsIgnoreCase(
                                            requestView.getRequestStatus())) ||
                                    requestView.isVisible()))
                    {
                        viewHolder.mMyViewImgflag.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The token is checked again at click time, since the user may
                                // have logged out after the listener was set.
                                if (!TextUtils.isEmpty(app.getUserToken()))
                                {
                                    if (requestView.isUserRequest())
                                    {
                                        // The menu is built from what the user can still do.
                                        // "Complete" is added when citizen closure is allowed and
                                        // the status is not "completed" (case-insensitive), and
                                        // "mark private" is added when the request is visible. No
                                        // dialog opens if both are absent.
                                        final List<String> list = new ArrayList<>();
                                        if (requestView.isAllowCitizenClosure() &&
                                                !"completed".equalsIgnoreCase(
                                                requestView.getRequestStatus()))
                                        {
                                            list.add(getString(R.string.completeRequest));
                                        }

                                        if (requestView.isVisible())
                                        {
                                            list.add(getString(R.string.markPrivate));
                                        }

                                        if (!list.isEmpty())
                                        {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(RequestDetailsActivityV3.this);
                                            alert.setItems(list.toArray(new String[list.size()]),
                                                    new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which)
                                                        {
                                                            // Matches the chosen label against the resource
                                                            // strings instead of using positions, because the
                                                            // list may hold one or two entries in either
                                                            // combination.
                                                            if (list.size() > which)
                                                            {
                                                                if (list.get(which).
                                                                        equals(getString(R.string.completeRequest)))
                                                                {
                                                                    showConfirmDialog(getString(R.string.sureMarkCompleted),
                                                                            new Runnable()
                                                                            {
                                                                                @Override
                                                                                public void run()
                                                                                {
                                                                                    // Asks for a close reason after confirmation. The
                                                                                    // chosen label text itself is sent to flagCompleted
                                                                                    // as the reason.
                                                                                    final String[] items = new String[] {
                                                                                            getString(R.string.closeRequestResolved),
                                                                                            getString(R.string.closeRequestError),
                                                                                            getString(R.string.closeRequestApplicable)};
                                                                                    AlertDialog.Builder alert = new AlertDialog.Builder(RequestDetailsActivityV3.this);
                                                                                    alert.setItems(items,
                                                                                            new DialogInterface.OnClickListener()
                                                                                            {
                                                                                                @Override
                                                                                                public void onClick(DialogInterface dialog,
                                                                                                                    int which)
                                                                                                {
                                                                                                    if (items.length > which)
                                                                                                    {
                                                                                                        if (loadingDialog != null &&
                                                                                                                !loadingDialog.isShowing())
                                                                                                        {
                                                                                                            loadingDialog.show();
                                                                                                        }
                                                                                                        RequestService.flagCompleted(app, requestView.getRequestId(), items[which]);
                                                                                                    }
                                                                                                }
                                                                                            });
                                                                                    alert.show();
                                                                                }
                                                                            });
                                                                }
                                                                else if (list.get(which).
                                                                        equals(getString(R.string.markPrivate)))
                                                                {
                                                                    showConfirmDialog(getString(R.string.sureMarkPrivate),
                                                                            new Runnable()
                                                                            {
                                                                                @Override
                                                                                public void run()
                                                                                {
                                                                                    if (loadingDialog != null &&
                                                                                            !loadingDialog.isShowing())
                                                                                    {
                                                                                        loadingDialog.show();
                                                                                    }
                                                                                    RequestService.flagPrivate(app, requestView.getRequestId());
                                                                                }
                                                                            });
                                                                }
                                                            }
                                                        }
                                                    });
                                            alert.show();
                                        }
                                    }
                                    else
                                    {
                                        // For someone else's request, the only action is a
                                        // confirmed inappropriate-content flag. Its result comes
                                        // back as REQUEST_FLAG_INAPPROPRIATE.
                                        showConfirmDialog(getString(R.string.sureFlagRequest),
                                                new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        if (loadingDialog != null &&
                                                                !loadingDialog.isShowing())
                                                        {
                                                            loadingDialog.show();
                                                        }
                                                        RequestService.flagInappropriate(app, requestView.getRequestId());
                                                    }
                                                });
                                    }
                                }
                            }
                        });

                        // The user's own request shows the "more" icon. Others show the hollow or
                        // filled flag, tinted with the primary colour. An already-flagged request
                        // gets the filled flag with its listener removed, so it cannot be flagged
                        // twice.
                        if (this.requestView.isUserRequest())
                        {
                            viewHolder.mMyViewImgflag.setImageDrawable(ContextCompat.getDrawable(this,
                                    R.drawable.more));
                        }
                        else
                        {
                            if (requestView.isUserFlagged())
                            {
                                viewHolder.mMyViewImgflag.setImageDrawable(ContextCompat.getDrawable(
                                        this, R.drawable.requestdetails_flagfilled));
                                viewHolder.mMyViewImgflag.setOnClickListener(null);
                            }
                            else
                            {
                                viewHolder.mMyViewImgflag.setImageDrawable(ContextCompat.getDrawable(
                                        this, R.drawable.requestdetails_flag));
                            }
                            AppUtils.tintDrawable(viewHolder.mMyViewImgflag.getDrawable(),
                                    Color.parseColor(app.getPrimaryColor()), false);
                        }
                    }
                    else
                    {
                        viewHolder.mMyViewImgflag.setVisibility(View.GONE);
                    }

                    viewHolder.mMyViewTextrequesttitle.setText(requestView.getTitle());

                    if (!TextUtils.isEmpty(requestView.getDescription()))
                    {
                        // Converts HTML to plain text. The section is hidden when the result is
                        // empty or is the literal text "null" or "undefined".
                        String desc = Html.fromHtml(requestView.getDescription()).toString();
                        if (TextUtils.isEmpty(desc) || desc.equals("null") ||
                                desc.equals("undefined"))
                        {
                            viewHolder.mMyViewTextdesc.setVisibility(View.GONE);
                        }
                        else
                        {
                            viewHolder.mMyViewTextdesc.setText(desc);
                            // description is set only here, so the share text stays empty whenever
                            // the description is hidden.
                            AppUtils.linkifyIssueNumbers(viewHolder.mMyViewTextdesc);
                            description = desc;
                        }
                    }
                    else
                    {
                        viewHolder.mMyViewTextdesc.setVisibility(View.GONE);
                    }

                    if (requestView.getCustomFields() != null && !requestView.getCustomFields().isEmpty())
                    {
                        populateCustomFields(requestView.getCustomFields());
                    }
                    else
                    {
                        viewHolder.mMyViewDetailsLabel.setVisibility(View.GONE);
                        viewHolder.mMyViewDetails.setVisibility(View.GONE);
                    }

                    setupImageSlider(requestView);
                    setupActivityFeed(requestView, false);

                    int requestId = requestView.getRequestId();
                    // The comment bar is added hidden and tied to the loaded id. The comment
                    // button later shows and hides it.
                    commentBar = new FragmentRequestDetailsCommentBar();
                    final Bundle args = new Bundle();
                    args.putInt("REQUEST_ID_KEY", requestId);
                    commentBar.setArguments(args);
                    getSupportFragmentManager().beginTransaction().add(R.id.comment_bar, commentBar).hide(commentBar)
                            .commit();

                    showStatusBar(requestView.getRequestStatus());

                    // Either following flag puts the button in the filled black look. Otherwise it
                    // keeps the teal look set in onCreate.
                    if (requestView.isUserFollowing() ||
                            requestView.isUserFollows())
                    {
                        setFollowButtonState(viewHolder.mFollowBtnImg,
                                ContextCompat.getDrawable(this, R.drawable.follow_full),
                                viewHolder.mFollowBtnText);
                    }

                    // The content and the action row are made visible only here, once the request
                    // has been applied.
                    viewHolder.mMyViewScrollview.setVisibility(View.VISIBLE);
                    viewHolder.mLinearLayoutThatDoesNotScroll.setVisibility(View.VISIBLE);

                    // Runs after requestView is set, because followRequest reads the request id
                    // from it.
                    if (autoFollow)
                    {
                        followRequest();
                    }

                    // After a new submission, shows the confirmation dialog built from the extras,
                    // with defaults of 0, "", false and false when a key is missing. A foreign-id
                    // request sets is_foreign_id to true before the extras are read.
                    if ("requestconfirmation".equals(callerActivity))
                    {
                        Bundle extras = getIntent().getExtras();
                        if (requestView.isDisplayForeignId())
                        {
                            extras.putBoolean("is_foreign_id", true);
                        }
                        int id = 0;
                        if (extras.containsKey("request_id"))
                        {
                            id = extras.getInt("request_id");
                        }
                        String message = "";
                        if (extras.containsKey("request_type_message"))
                        {
                            message = extras.getString("request_type_message");
                        }
                        boolean isPrivate = false;
                        if (extras.containsKey("is_private"))
                        {
                            isPrivate = extras.getBoolean("is_private");
                        }
                        boolean isForeignId = false;
                        if (extras.containsKey("is_foreign_id"))
                        {
                            isForeignId = extras.getBoolean("is_foreign_id");
                        }
                        // Removes the extra from the intent only. The callerActivity field keeps
                        // its value, so Back still goes to BaseFragmentActivity.
                        getIntent().removeExtra("callerActivity");
                        AppUtils.showIssueSubmittedDialog(this, id, message, isPrivate, isForeignId);
                    }
                    // Returns so the successful path does not reach the error toast below.
                    return;
                }
            }

            // Reached for a non-success status or a success event without a request. The user sees
            // a generic error and the screen closes.
            Toast.makeText(getApplication(),
                    getString(R.string.an_error_occured), Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    /**
     * Applies the "following" look by setting the drawable and turning both icon and text black.
     * The black text is what the flag handler later reads as "following".
     */
    private void setFollowButtonState(ImageView followBtnImg, Drawable drawable, TextView followBtnText)
    {
        followBtnImg.setImageDrawable(drawable);
        AppUtils.tintDrawable(followBtnImg.getDrawable(),
                ContextCompat.getColor(this, R.color.ps_black), true);
        followBtnText.setTextColor(ContextCompat.getColor(this, R.color.ps_black));
    }

    /**
     * Builds the slider list from the attachments in order and adds a static map as the last item.
     * The map is added only when both latitude and longitude are non-zero, so a point with either
     * coordinate at exactly 0 gets no map. The fragment is always added, but its frame is hidden
     * when the list is empty.
     */
    private void setupImageSlider(RequestView requestView)
    {
        String staticMapUrl = null;
        if (requestView.getLat() != 0D && requestView.getLon() != 0D)
        {
            staticMapUrl = MapUrlBuilder.buildStaticMapUrl(
                    viewHolder.mImageSlider.getWidth(),
                    viewHolder.mImageSlider.getHeight(), requestView.getLat(),
                    requestView.getLon(), requestView.getRequestStatus(), getString(R.string.placeskey));
        }

        ArrayList<FragmentRequestDetailsImageSlider.ImageItem> networkImageUrls = new ArrayList<>();

        if (requestView.getAttachments() != null && !requestView.getAttachments().isEmpty())
        {
            for (FileRefWrapper attachmentWrapper : requestView.getAttachments())
            {
                if (attachmentWrapper != null && attachmentWrapper.attachment != null)
                {
                    FileRef fileRef = attachmentWrapper.attachment;
                    String sliderImageUrl = fileRef.getUrl();
                    String url = fileRef.getUrlLarge();
                    int resId = 0;
                    // Non-image files, or images without a usable large URL (empty or the text
                    // "null"), use the file-type icon and the plain URL. Images with a large URL
                    // keep it and resource id 0.
                    if (!FileTypeUtils.isImageType(fileRef.getContentType()) ||
                            TextUtils.isEmpty(url) || url.contentEquals("null"))
                    {
                        resId = FileTypeUtils.getFileTypeIcon(fileRef.getContentType(), false);
                        url = sliderImageUrl;
                    }
                    networkImageUrls.add(new FragmentRequestDetailsImageSlider.ImageItem(url, fileRef.getContentType(), resId));
                }
            }
        }

        if (!TextUtils.isEmpty(staticMapUrl))
        {
            networkImageUrls.add(new FragmentRequestDetailsImageSlider.ImageItem(staticMapUrl, null, 0));
        }

        imageSlider = new FragmentRequestDetailsImageSlider();
        Bundle args = new Bundle();
        args.putSerializable("networkImageUrls",
                networkImageUrls);

        // Joins address, location and zip code, falling back to the "no location provided" text.
        String sliderAddress = AppUtils.joinAddress(
                requestView.getAddress(),
                requestView.getLocation(),
                requestView.getZipcode(),
                getString(R.string.noLocationProvided));

        args.putString("sliderAddress",
                sliderAddress);
        args.putString("sliderRequestStatus",
                requestView.getRequestStatus());
        imageSlider.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.image_slider, imageSlider).commit();

        if (networkImageUrls.isEmpty())
        {
            viewHolder.mImageSlider.setVisibility(View.GONE);
        }
    }

    /**
     * Adds an activity-feed fragment for the request's status updates and submitter. The cast
     * requires getStatusUpdates to return an ArrayList at runtime, because the bundle stores it as
     * Serializable. The flag is passed through as SCROLL_BOTTOM_KEY, and the load path passes
     * false.
     */
    public void setupActivityFeed(RequestView requestView, boolean shouldDisplayPendingAlert)
    {
        activityFeed = new FragmentRequestDetailsActivityFeed();
        Bundle args = new Bundle();
        args.putInt("REQUEST_ID_KEY", requestView.getRequestId());
        args.putSerializable("STATUS_UPDATE_KEY",
                (ArrayList) requestView.getStatusUpdates());
        args.putString("SUBMITTED_BY_KEY", requestView.getUser());
        args.putBoolean("SCROLL_BOTTOM_KEY", shouldDisplayPendingAlert);
        activityFeed.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.activity_feed, activityFeed).commit();
    }

    /**
     * Posts the scroll so it runs after pending layout, so a comment bar being shown at the same
     * moment is counted in the bottom position.
     */
    public void scrollToBottom()
    {
        if (viewHolder != null && viewHolder.mMyViewScrollview != null)
        {
            viewHolder.mMyViewScrollview.post(new Runnable()
            {
                @Override
                public void run()
                {
                    viewHolder.mMyViewScrollview
                            .fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Hides the comment bar with a slide-out only when it is added and visible. Otherwise it does
     * nothing.
     */
    public void hideCommentBar()
    {
        if (commentBar != null && commentBar.isAdded() &&
                commentBar.isVisible())
        {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.abc_fade_in,
                            R.anim.abc_slide_out_bottom)
                    .hide(commentBar).commit();
        }
    }

    /**
     * Adds a new status fragment each time it is called. Callers that already have one must remove
     * it first, as the completion path does.
     */
    private void showStatusBar(String status)
    {
        statusBar = new FragmentRequestDetailsStatusBar();
        Bundle args = new Bundle();
        args.putString("STATUS_KEY", status);
        statusBar.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.status_bar, statusBar).commit();
    }

    /**
     * This and the following attachment callbacks forward to the comment bar. They assume the
     * request has loaded, because commentBar is null before that.
     */
    @Override
    public void onRemoveAttachment(DialogFragment dialog)
    {
        commentBar.onRemoveAttachment(dialog);
    }

    @Override
    public void onTakePhoto(DialogFragment dialogFragment)
    {
        commentBar.onTakePhoto(dialogFragment);
    }

    @Override
    public void onTakeVideo(DialogFragment dialogFragment)
    {
        commentBar.onTakeVideo(dialogFragment);
    }

    @Override
    public void onAttachPhoto(DialogFragment dialogFragment)
    {
        commentBar.onAttachPhoto(dialogFragment);
    }

    @Override
    public void onAttachFile(DialogFragment dialogFragment)
    {
        commentBar.onAttachFile(dialogFragment);
    }

    @Override
    public void onCancel(DialogFragment dialogFragment)
    {
        commentBar.onCancel(dialogFragment);
    }

    /**
     * After a fresh submission, Back opens BaseFragmentActivity with CLEAR_TOP and
     * REORDER_TO_FRONT instead of returning to the previous screen. All other entries use the
     * default behaviour.
     */
    @Override
    public void onBackPressed()
    {
        if ("requestconfirmation".equals(callerActivity))
        {
            Intent intent = new Intent(this, BaseFragmentActivity.class);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Holds the views bound by ButterKnife.bind in its constructor. mImageSlider and mCommentBtn
     * are public, and the rest are package-private.
     */
    public static class ViewHolder
    {
        @BindView(R.id.my_view_scrollview)
        ScrollView mMyViewScrollview;
        @BindView(R.id.image_slider)
        public FrameLayout mImageSlider;
        @BindView(R.id.my_view_textrequesttitle)
        TextView mMyViewTextrequesttitle;
        @BindView(R.id.my_view_textrequestcode)
        TextView mMyViewTextrequestcode;
        @BindView(R.id.my_view_imgflag)
        ImageView mMyViewImgflag;
        @BindView(R.id.my_view_textdesc)
        TextView mMyViewTextdesc;
        @BindView(R.id.my_view_details_label)
        TextView mMyViewDetailsLabel;
        @BindView(R.id.my_view_details)
        TableLayout mMyViewDetails;
        @BindView(R.id.linearLayoutThatDoesNotScroll)
        LinearLayout mLinearLayoutThatDoesNotScroll;
        @BindView(R.id.followBtn)
        LinearLayout mFollowBtn;
        @BindView(R.id.followBtnImg)
        ImageView mFollowBtnImg;
        @BindView(R.id.followBtnText)
        TextView mFollowBtnText;
        @BindView(R.id.commentBtn)
        public LinearLayout mCommentBtn;
        @BindView(R.id.commentBtnImg)
        ImageView mCommentBtnImg;
        @BindView(R.id.commentBtnText)
        TextView mCommentBtnText;
        @BindView(R.id.shareBtn)
        LinearLayout mShareBtn;
        @BindView(R.id.shareBtnImg)
        ImageView mShareBtnImg;
        @BindView(R.id.shareBtnText)
        TextView mShareBtnText;

        /**
         * The Unbinder returned by bind is not kept, so nothing here clears these fields later.
         */
        ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * With a user token, shows loadingDialog and sends the follow call, whose result arrives as a
     * REQUEST_FOLLOW event. Without a token, it opens registration with code 1. It reads
     * requestView, so it needs a loaded request.
     */
    public void followRequest()
    {
        if (!TextUtils.isEmpty(app.getUserToken()))
        {
            if (loadingDialog != null && !loadingDialog.isShowing())
            {
                loadingDialog.show();
            }
            RequestService.requestFollow(app, requestView.getRequestId());
        }
        else
        {
            startRegistrationForResult(1);
        }
    }
}
