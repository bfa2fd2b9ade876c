/*
 * Lets the user pick one photo for a request draft and preview it. onViewCreated reads the
 * serialized draft from the arguments. If the draft's first attachment is an image with a large
 * URL, Glide loads that URL and the camera prompt frame gives way to the selected-image frame; any
 * other attachment shows a file-type icon instead. Taps on either frame open the picker dialog
 * inherited from ImagePickerFragment. The overridden hooks then send a picked path to the
 * RequestConfirmationV3 host for upload and render previews. Removing the photo clears the host's
 * draft attachments. Every cast of getActivity() assumes the host is a RequestConfirmationV3.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.mobileapi.models.FileRef;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileTypeUtils;
import bundle.android.views.activity.base.RequestConfirmationV3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.publicstuff.pueblo_west_metro_co.R;

import java.io.File;

/**
 * Fragment for the Photo screen in the user request flow.
 */
public class FragmentNewRequestAddPhoto extends ImagePickerFragment implements View.OnClickListener {

    private static final String TAG = FragmentNewRequestAddPhoto.class.getSimpleName();

    /**
     * mLayoutCamera and mLayoutCameraSelected are toggled as a pair: each switch here shows one of
     * them and hides the other.
     */
    @BindView(R.id.mLayoutCamera)
    public FrameLayout mLayoutCamera;
    @BindView(R.id.mLayoutCameraSelected)
    public FrameLayout mLayoutCameraSelected;
    @BindView(R.id.mImageViewCameraSelected)
    public ImageView mImageViewCameraSelected;

    /********** Overridden methods ********************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_new_request_add_photo, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = this.getArguments();
        // Click listeners are attached only when a draft with a request type is present; without
        // one, taps on the frames do nothing.
        if (bundle != null && bundle.containsKey("requestDraft")) {
            RequestDraftVO draft = (RequestDraftVO) bundle.getSerializable("requestDraft");
            if (draft != null && draft.getRequestType() != null) {

                // Only the first attachment is previewed, even if the draft holds several.
                if (draft.getAttachments() != null && !draft.getAttachments().isEmpty()) {
                    FileRef ref = draft.getAttachments().get(0);
                    if (ref != null) {
                        // All three checks must pass for a remote preview. For example, an image
                        // content type with an empty large URL falls to the icon branch.
                        if (!TextUtils.isEmpty(ref.getContentType())
                                && FileTypeUtils.isImageType(ref.getContentType())
                                && !TextUtils.isEmpty(ref.getUrlLarge())) {

                            Glide.with(this)
                                 .load(ref.getUrlLarge())
                                 .into(mImageViewCameraSelected);

                            mLayoutCamera.setVisibility(View.GONE);
                            mLayoutCameraSelected.setVisibility(View.VISIBLE);

                        } else {
                            // setPlaceholder decodes the icon and goes through showBitmap, so the
                            // selected-image frame becomes visible in this branch too.
                            int placeholderResId = FileTypeUtils.getFileTypeIcon(ref.getContentType(), false);
                            setPlaceholder(placeholderResId, ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                }

                mLayoutCamera.setOnClickListener(this);
                mLayoutCameraSelected.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both frames open the same dialog, so re-picking works the same as the first pick.
        if (view.getId() == R.id.mLayoutCamera || view.getId() == R.id.mLayoutCameraSelected) {
            showCameraDialog();
        }
    }

    @Override
    protected final void showImagePath(String imagePath) {
        // A null or empty path is ignored; any other path is handed to the host activity for
        // upload.
        if (!TextUtils.isEmpty(imagePath)) {
            ((RequestConfirmationV3) getActivity()).uploadAttachment(imagePath);
        }
    }

    @Override
    protected final void showBitmap(Bitmap selectedBitmap, ImageView.ScaleType scaleType) {
        // Every preview path ends here, so this is the one place that swaps the prompt frame for
        // the selected-image frame.
        mImageViewCameraSelected.setScaleType(scaleType);
        mImageViewCameraSelected.setImageBitmap(selectedBitmap);
        mLayoutCamera.setVisibility(View.GONE);
        mLayoutCameraSelected.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void showFile(File imageFile, ImageView.ScaleType scaleType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decoding at one quarter of the width and height with two-byte RGB_565 pixels keeps
        // memory small. A 4000×3000 photo becomes 1000×750, about 1.5 MB, instead of 48 MB at full
        // size with four bytes per pixel.
        options.inSampleSize = 4;
        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // The decoded bitmap is rotated according to the file's EXIF orientation before it is
        // shown.
        bmp = AppUtils.rotateBitmapByExif(imageFile, bmp);
        showBitmap(bmp, scaleType);
    }

    @Override
    protected final void setPlaceholder(int resId, ImageView.ScaleType scaleType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId, options);
        showBitmap(bmp, scaleType);
    }

    @Override
    protected final boolean shouldShowRemove() {
        // Removal is offered only while the preview holds a drawable; onRemoveAttachment clears
        // it, so this turns false again afterward.
        return mImageViewCameraSelected.getDrawable() != null;
    }

    @Override
    protected final boolean shouldResizeImage() {
        // Returns false, so the picker base class is told not to resize the image.
        return false;
    }

    @Override
    public final void onRemoveAttachment(DialogFragment dialogFragment) {
        // Returns early, before any state changes, when isAdded() is false or the activity is
        // finishing.
        if (!isAdded() || getActivity().isFinishing()) {
            // Nothing is deleted or cleared in this case.
            return;
        }

        // Deletes the cached temporary image tmp_img.jpg in the images cache directory.
        AppUtils.deleteCacheFile(getActivity(), "images", "tmp_img.jpg");

        RequestConfirmationV3 activity = (RequestConfirmationV3) getActivity();
        RequestDraftVO draftVO = activity.requestDraft;

        // This clears the host activity's own draft in place, so the removal is visible to the
        // rest of the request flow.
        draftVO.getAttachments().clear();

        // mark the upload as cancelled if one is in progress
        activity.isCancelled = activity.isUploading;

        // Both calls leave the ImageView with no drawable, which is the state shouldShowRemove
        // tests.
        mImageViewCameraSelected.setImageBitmap(null);
        mImageViewCameraSelected.setImageDrawable(null);

        mLayoutCamera.setVisibility(View.VISIBLE);
        mLayoutCameraSelected.setVisibility(View.GONE);
    }
}
