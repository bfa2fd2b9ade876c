/*
 * Comment bar under a request's details: the user types text, may attach one picked image, and
 * posts it. Picking an image reaches showImagePath, which uploads the file through FileRefService,
 * and the FileRefEvent handler stores the returned FileRef as the sole attachment. Tapping post
 * sends the text and attachments through CommentService at once, or, while an upload runs, sets
 * postAfterUpload so the upload handler posts instead. The uploading, postAfterUpload and
 * uploadCancelled flags are shared by the click handler, both event handlers, removal and
 * resetUploadState. After a successful post the CommentEvent handler clears the bar and rebuilds
 * the host activity's feed.
 */
package bundle.android.views.activities.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.CommentEvent;
import bundle.android.network.legacy.services.CommentService;
import bundle.android.network.mobileapi.models.FileRef;
import bundle.android.network.mobileapi.models.events.FileRefEvent;
import bundle.android.network.mobileapi.services.FileRefService;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileUtils;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.dialogs.CustomProgressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRequestDetailsCommentBar
  extends ImagePickerFragment
{
  private static final String TAG = FragmentRequestDetailsCommentBar.class.getSimpleName();
  
  @BindView(R.id.text)
  public EditText mText;
  @BindView(R.id.postBtn)
  TextView mPostBtn;
  @BindView(R.id.thumbnail)
  ImageView mThumbnail;
  private PublicStuffApplication app;
  /**
   * Holds at most one FileRef, because the upload handler clears it before adding. It is sent
   * as-is with every post, so an empty list means a text-only comment.
   */
  private List<FileRef> attachments;
  private CustomProgressDialog progressDialog;
  /**
   * Path of the file being uploaded, kept so the retry dialog can resend the same file. It is
   * cleared once the upload ends either way.
   */
  private String pendingImagePath;
  private int requestId;
  /**
   * True from the start of an upload until its FileRefEvent arrives or resetUploadState runs.
   * While it is set, the post button defers instead of posting.
   */
  private boolean uploading = false;
  /**
   * Set when post is tapped during an upload. The successful upload handler consumes it and posts,
   * and resetUploadState drops it.
   */
  private boolean postAfterUpload = false;
  /**
   * Set when the attachment is removed mid-upload, so the upload's later result is thrown away
   * instead of re-attaching the removed image.
   */
  private boolean uploadCancelled = false;
  
  public FragmentRequestDetailsCommentBar() {}
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.fragment_request_details_comment_bar, container, false);
    // The binding is stored in the inherited unbinder field so the three views can be released
    // later.
    this.unbinder = ButterKnife.bind(this, root);
    return root;
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.app = ((PublicStuffApplication)getActivity().getApplicationContext());
    this.progressDialog = new CustomProgressDialog(getActivity(), getString(R.string.submitComment));
    this.attachments = new ArrayList<>();
    Bundle arguments = getArguments();
    // Without a REQUEST_ID_KEY argument, or with an id of zero or less, neither click listener is
    // attached and the bar does nothing.
    if ((arguments != null) && (arguments.containsKey("REQUEST_ID_KEY")))
    {
      this.requestId = arguments.getInt("REQUEST_ID_KEY");
      if (this.requestId > 0)
      {
        this.mThumbnail.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View clickedView)
          {
            FragmentRequestDetailsCommentBar.this.showCameraDialog();
          }
        });
        this.mPostBtn.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View clickedView)
          {
            // Rejects null, empty or whitespace-only text. For example, "   " passes the first
            // isEmpty check but trims to "", so the alert shows and the progress dialog is never
            // opened.
            if ((FragmentRequestDetailsCommentBar.this.mText == null) || (TextUtils.isEmpty(FragmentRequestDetailsCommentBar.this.mText.getText())) || (TextUtils.isEmpty(FragmentRequestDetailsCommentBar.this.mText.getText().toString().trim())))
            {
              AppUtils.showAlertDialog(FragmentRequestDetailsCommentBar.this.getActivity(), FragmentRequestDetailsCommentBar.this.getString(R.string.errorRequest), FragmentRequestDetailsCommentBar.this.getString(R.string.plsEnterComment));
              return;
            }
            // The dialog is shown only for a live activity and never twice. It is dismissed by the
            // CommentEvent handler or by resetUploadState.
            if ((FragmentRequestDetailsCommentBar.this.getActivity() != null) && (!FragmentRequestDetailsCommentBar.this.getActivity().isFinishing()) && (FragmentRequestDetailsCommentBar.this.progressDialog != null) && (!FragmentRequestDetailsCommentBar.this.progressDialog.isShowing())) {
              FragmentRequestDetailsCommentBar.this.progressDialog.show();
            }
            // With no upload in flight, the comment goes out now with whatever attachment is held,
            // possibly none.
            if (!FragmentRequestDetailsCommentBar.this.uploading)
            {
              CommentService.postComment(FragmentRequestDetailsCommentBar.this.app, FragmentRequestDetailsCommentBar.this.requestId, FragmentRequestDetailsCommentBar.this.mText.getText().toString(), FragmentRequestDetailsCommentBar.this.attachments);
              return;
            }
            // The attachment is still uploading; the comment is posted once the upload finishes.
            FragmentRequestDetailsCommentBar.this.postAfterUpload = true;
          }
        });
      }
    }
  }
  
  @Override
  public final void onRemoveAttachment(DialogFragment source)
  {
    if ((!isAdded()) || (getActivity().isFinishing())) {
      return;
    }
    // Asks AppUtils to delete the cached temporary image so a later pick does not reuse it.
    AppUtils.deleteCacheFile(getActivity(), "images", "tmp_img.jpg");
    this.attachments.clear();
    // If an upload is running, its result is marked for discarding; otherwise this stays false.
    this.uploadCancelled = this.uploading;
    this.mThumbnail.setImageResource(R.drawable.camera);
    // Clearing the tag makes shouldShowRemove return false until a new image is shown.
    this.mThumbnail.setTag(null);
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEventMainThread(FileRefEvent event)
  {
    if (!this.uploadCancelled)
    {
      if (event.isSuccessful())
      {
        // A successful upload replaces any earlier attachment. For example, picking a second image
        // leaves only the second FileRef in the list.
        FileRef fileRef = event.getModel();
        fileRef.getId();
        this.attachments.clear();
        this.attachments.add(fileRef);
        this.uploading = false;
        this.pendingImagePath = null;
        // Completes a post the user tapped during the upload, using the text as it is now rather
        // than as it was when tapped.
        if (this.postAfterUpload)
        {
          this.postAfterUpload = false;
          CommentService.postComment(this.app, this.requestId, this.mText.getText().toString(), this.attachments);
        }
        return;
      }
      // The first runnable resends pendingImagePath through showImagePath. The second gives up
      // through resetUploadState, which also drops any waiting post.
      AppUtils.showRetryDialog(getActivity(), getString(R.string.attachmentFailed), new Runnable()
      {
        @Override
        public final void run()
        {
          FragmentRequestDetailsCommentBar.this.showImagePath(FragmentRequestDetailsCommentBar.this.pendingImagePath);
        }
      }, new Runnable()
      {
        @Override
        public final void run()
        {
          FragmentRequestDetailsCommentBar.this.resetUploadState();
        }
      });
      return;
    }
    // The attachment was removed while uploading; discard the result.
    this.uploading = false;
    this.pendingImagePath = null;
    this.uploadCancelled = false;
  }
  
  @Override
  protected final void showImagePath(final String path)
  {
    // A null or empty path goes straight to resetUploadState.
    if (!TextUtils.isEmpty(path))
    {
      // The first runnable performs the upload and the second gives up; AppUtils decides which one
      // runs.
      AppUtils.showNoConnectionDialog(getActivity(), new Runnable()
      {
        @Override
        public final void run()
        {
          File file = new File(path);
          // A missing file, or one whose MIME type comes back empty, is treated as a failed
          // attachment and reset.
          if (file.exists())
          {
            String mimeType = FileUtils.getMimeType(file);
            if (!TextUtils.isEmpty(mimeType))
            {
              // uploading is set before the upload call, so a post tapped meanwhile waits for the
              // FileRefEvent.
              FragmentRequestDetailsCommentBar.this.uploading = true;
              FragmentRequestDetailsCommentBar.this.pendingImagePath = path;
              FileRefService.uploadFile(FragmentRequestDetailsCommentBar.this.getActivity(), file, mimeType);
              return;
            }
          }
          FragmentRequestDetailsCommentBar.this.resetUploadState();
        }
      }, new Runnable()
      {
        @Override
        public final void run()
        {
          FragmentRequestDetailsCommentBar.this.resetUploadState();
        }
      }, false);
      return;
    }
    resetUploadState();
  }
  
  /**
   * uploading is cleared before onRemoveAttachment runs, so uploadCancelled always ends false
   * here. A post waiting for the upload is dropped with its progress dialog.
   */
  private void resetUploadState()
  {
    this.uploading = false;
    this.pendingImagePath = null;
    this.postAfterUpload = false;
    if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.progressDialog.dismiss();
    }
    onRemoveAttachment(null);
    Toast.makeText(getActivity(), getString(R.string.attachmentFailed), Toast.LENGTH_SHORT).show();
  }
  
  @Override
  protected final void showBitmap(Bitmap bitmap, ImageView.ScaleType scaleType)
  {
    this.mThumbnail.setImageBitmap(bitmap);
    // The tag marks the thumbnail as holding a picked image. shouldShowRemove checks it, and the
    // removal and post-success paths clear it.
    this.mThumbnail.setTag("THUMBNAIL_TAG");
  }
  
  @Override
  protected final void showFile(File file, ImageView.ScaleType scaleType)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    // A sample size of 32 decodes one pixel in 32 along each side. For example, a 4032 by 3024
    // photo becomes about 126 by 94, enough for the small thumbnail. RGB_565 drops alpha and uses
    // 2 bytes per pixel.
    options.inSampleSize = 32;
    Bitmap bitmap = AppUtils.rotateBitmapByExif(file, BitmapFactory.decodeFile(file.getAbsolutePath(), options));
    showBitmap(bitmap, scaleType);
  }
  
  @Override
  protected final void setPlaceholder(int resId, ImageView.ScaleType scaleType)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    // Placeholder resources are decoded at half their width and height.
    options.inSampleSize = 2;
    showBitmap(BitmapFactory.decodeResource(getResources(), resId, options), scaleType);
  }
  
  @Override
  protected final boolean shouldShowRemove()
  {
    // True only after showBitmap has tagged the thumbnail with this same literal.
    return this.mThumbnail.getTag() == "THUMBNAIL_TAG";
  }
  
  @Override
  protected final boolean shouldResizeImage()
  {
    return true;
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEventMainThread(CommentEvent event)
  {
    // An event arriving after the activity is gone or finishing changes nothing.
    if ((getActivity() == null) || (getActivity().isFinishing())) {
      return;
    }
    if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.progressDialog.dismiss();
    }
    if (event.status == CommentEvent.CommentStatus.COMMENT_POST_SUCCESS)
    {
      this.attachments.clear();
      this.mThumbnail.setImageResource(R.drawable.camera);
      this.mThumbnail.setTag(null);
      this.mText.setText("");
      // The host must be a RequestDetailsActivityV3; any other activity makes this cast throw
      // ClassCastException.
      RequestDetailsActivityV3 activity = (RequestDetailsActivityV3)getActivity();
      if (activity.activityFeed != null) {
        // The old feed fragment is removed before setupActivityFeed builds a new one showing the
        // new comment.
        activity.getSupportFragmentManager().beginTransaction().remove(activity.activityFeed).commit();
      }
      activity.setupActivityFeed(activity.requestView, true);
      activity.hideCommentBar();
      activity.scrollToBottom();
      return;
    }
    if (event.status == CommentEvent.CommentStatus.COMMENT_POST_FAILED) {
      // A failed post only shows an error. The text and attachment are kept, so the user can post
      // again; other statuses are ignored.
      AppUtils.showSignUpError(getActivity());
    }
  }
  
  @Override
  public final void onDetach()
  {
    // An upload still running at detach is abandoned. resetUploadState drops any waiting post and
    // dismisses the progress dialog.
    if (this.uploading) {
      resetUploadState();
    }
    super.onDetach();
  }
}
