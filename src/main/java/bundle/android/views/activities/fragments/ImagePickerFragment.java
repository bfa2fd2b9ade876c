package bundle.android.views.activities.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.ImageView;

import bundle.android.utils.AppUtils;
import bundle.android.utils.FileTypeUtils;
import bundle.android.utils.FileUtils;
import bundle.android.views.dialogs.AttachmentDialog;

import com.publicstuff.pueblo_west_metro_co.R;

import java.io.File;
import java.util.List;

/**
 * Base for screens that attach a photo, video or file. Request codes: 1 is a gallery pick, 2 a
 * camera photo, 3 the file chooser and 4 a video capture. The cases below must use the same
 * numbers as the startActivityForResult calls.
 */
public abstract class ImagePickerFragment extends EventBusFragment implements AttachmentDialog.CameraDialogListener {
    private DialogFragment dialogFragment;

    /**
     * Will be overridden in subclasses
     * @return true if attachment option "Remove" should be visible in Attachment Dialog, false otherwise.
     */
    protected abstract boolean shouldShowRemove();

    /**
     * Will be overridden in subclasses
     * @return flag passed on when building the preview of a non-image file.
     */
    protected abstract boolean shouldResizeImage();

    /**
     * Will be overridden in subclasses
     * @param imgPath path of the selected file
     */
    protected abstract void showImagePath(String imgPath);

    /**
     * Will be overridden in subclasses
     * @param file the file to show
     * @param scaleType ImageView scale type to apply
     */
    protected abstract void showFile(File file, ImageView.ScaleType scaleType);

    /**
     * Will be overridden in subclasses
     * @param bitmap the bitmap to show
     * @param scaleType ImageView scale type to apply
     */
    protected abstract void showBitmap(Bitmap bitmap, ImageView.ScaleType scaleType);

    /**
     * Will be overridden in subclasses
     * @param placeholderResId resource id of the placeholder image
     * @param scaleType ImageView scale type to apply
     */
    protected abstract void setPlaceholder(int placeholderResId, ImageView.ScaleType scaleType);


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so the current preview is left as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The photo is read from the cache file, not from data. Folder and name must
                    // match those passed to createImageCaptureIntent in onTakePhoto.
                    File file = AppUtils.getCacheFile(getActivity(), "images", "tmp_img.jpg");

                    loadFile(file);
                    break;

                case 3:
                    List<Uri> fileUris = FileTypeUtils.getUris(data);

                    // Each chosen URI is handled in order, so with several files the subclass gets
                    // one showImagePath/showFile pair per file.
                    if (fileUris != null && !fileUris.isEmpty()) {
                        for (Uri fileUri : fileUris) {
                            File docFile = FileTypeUtils.getFile(getActivity(), fileUri);

                            // A URI that yields no file is skipped without a message.
                            if (docFile != null) {
                                // check the size
                                boolean isValid = FileTypeUtils.isSizeAllowed(docFile);
                                if (isValid) {
                                    String filePath = docFile.getAbsolutePath();
                                    String extension = FileUtils.getExtension(docFile);
                                    // A file with no extension is treated as a non-image and gets
                                    // a generic preview instead of its own contents.
                                    boolean isImage = !TextUtils.isEmpty(extension) && FileTypeUtils.isImage(extension);
                                    if (!isImage) {
                                        showImagePath(filePath);
                                        showFile(FileTypeUtils.getPreview(extension, shouldResizeImage()), ImageView.ScaleType.FIT_CENTER);
                                    } else {
                                        loadFile(docFile);
                                    }

                                } else {
                                    // The 25 only fills the message text. isSizeAllowed receives
                                    // no limit from here.
                                    AppUtils.showAlertDialog(getActivity(), getString(R.string.fileTooLarge),
                                            getString(R.string.fileTooLargeText, 25L));
                                }
                            }
                        }
                    }
                    break;

                case 1:
                    // Unlike cases 3 and 4 there is no size check. A null file is ignored by
                    // loadFile.
                    File photoFile = FileTypeUtils.getFile(getActivity(), data.getData());
                    loadFile(photoFile);
                    break;

                case 4:
                    Uri videoUri = data.getData();
                    File videoFile = FileTypeUtils.getFile(getActivity(), videoUri);
                    if (videoFile != null) {
                        // check the size
                        boolean isValid = FileTypeUtils.isSizeAllowed(videoFile);
                        if (isValid) {
                            String videoPath = videoFile.getAbsolutePath();
                            showImagePath(videoPath);

                            // createVideoThumbnail returns null when no frame can be read, so the
                            // placeholder is shown instead.
                            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                            if (thumb != null) {
                                showBitmap(thumb, ImageView.ScaleType.CENTER_CROP);
                            } else {
                                setPlaceholder(R.drawable.videoplaceholder, ImageView.ScaleType.FIT_CENTER);
                            }
                        } else {
                            AppUtils.showAlertDialog(getActivity(), getString(R.string.fileTooLarge),
                                    getString(R.string.fileTooLargeText, 25L));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A null file is ignored. Otherwise the subclass gets the path, then the file, scaled with
     * CENTER_CROP.
     */
    private void loadFile(File file) {
        if (file != null) {
            String path = file.getAbsolutePath();
            showImagePath(path);
            showFile(file, ImageView.ScaleType.CENTER_CROP);
        }
    }

    public final void showCameraDialog() {
        // Without write permission this call only asks for it, with request code 9, and the dialog
        // is not opened here.
        boolean canWriteToStorage = AppUtils.isPermissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!canWriteToStorage) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        } else {
            // show dialog with the options for taking/attaching photos, videos and files
            dialogFragment = new AttachmentDialog();
            Bundle args = new Bundle();
            // Whether the dialog offers "Remove" is decided by the subclass.
            args.putBoolean("show_remove", shouldShowRemove());
            dialogFragment.setArguments(args);

            dialogFragment.show(getActivity().getSupportFragmentManager(), "CameraDialog");
        }
    }


    /**
     * Callback for the dialog interface to capture and attach photo
     */
    @Override
    public final void onTakePhoto(DialogFragment dialog) {
        // Folder and file name must match case 2 of onActivityResult, which reads the photo back
        // from this path.
        Intent intent = AttachmentDialog.createImageCaptureIntent(getActivity(), "images", "tmp_img.jpg");
        if (intent != null) {
            // If no app can handle the intent, nothing is started. The catch covers an app that
            // disappears in between.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                //start the image capture Intent
                try {
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Callback for the dialog interface to capture and attach video
     */
    @Override
    public final void onTakeVideo(DialogFragment dialog) {
        Intent intent = AttachmentDialog.createVideoCaptureIntent(getActivity());
        if (intent != null) {
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                //start the video capture Intent
                try {
                    startActivityForResult(intent, 4);
                } catch (ActivityNotFoundException e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Callback for the dialog interface to attach photo
     */
    @Override
    public final void onAttachPhoto(DialogFragment dialog) {
        Intent gallIntent = AttachmentDialog.createPickImageIntent();
        if (gallIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                startActivityForResult(gallIntent, 1);
            } catch (ActivityNotFoundException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Callback for the dialog interface to attach file
     */
    @Override
    public final void onAttachFile(DialogFragment dialog) {
        // The chooser lets the user pick which app supplies the file on each use.
        Intent chooseFile = Intent.createChooser(FileTypeUtils.createPickFileIntent(), getString(R.string.select));
        if (chooseFile != null && chooseFile.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                startActivityForResult(chooseFile, 3);
            } catch (ActivityNotFoundException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Callback for the dialog interface when "Cancel" button clicked
     */
    @Override
    public final void onCancel(DialogFragment dialog) {
        // Closes the dialog only if this fragment opened it.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }
}
