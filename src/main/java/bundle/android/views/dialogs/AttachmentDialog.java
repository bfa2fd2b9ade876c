/*
 * Shows a list dialog of attachment actions and reports the chosen one to the hosting Activity
 * through CameraDialogListener. It also offers static helpers that build capture and pick Intents.
 * onAttach must run before any click so that listener is set. The "show_remove" argument decides
 * whether the list holds only a remove entry or the four capture and attach entries. The two
 * capture helpers return null and show a toast when the device has neither a back nor a front
 * camera, so callers must check for null before starting the Intent.
 */
package bundle.android.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import bundle.android.utils.AppUtils;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

public class AttachmentDialog extends DialogFragment {
    private static final String TAG = AttachmentDialog.class.getSimpleName();
    /**
     * Set only in onAttach, and every click handler below calls it without a null check.
     */
    CameraDialogListener listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time instead of at the first tap, and the rethrow adds the
            // Activity's name to the message.
            listener = (CameraDialogListener) activity;
        } catch (ClassCastException e) {
            //The containing Activity must implement CameraDialogListener.
            throw new ClassCastException(activity.toString() + " must implement CameraDialogListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A missing arguments bundle or key counts as false; only true reduces the list to the
        // single remove entry.
        boolean showRemove = getArguments() != null && getArguments().getBoolean("show_remove", false);

        List<CharSequence> items = new ArrayList<>();
        if(showRemove) {
            items.add(getString(R.string.removeAttachment));
        } else {
            items.add(getString(R.string.takePhoto));
            items.add(getString(R.string.takeVideo));
            items.add(getString(R.string.attachPhoto));
            items.add(getString(R.string.attachFile));
        }

        // Final copy read by the anonymous click listener.
        final boolean removeOnly = showRemove;
        // which indexes items, so reordering the adds above means reordering the matching
        // switch cases.
        builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if(removeOnly) {
                    switch(which) {
                        // Example: with show_remove true the list has one entry, so which is 0 and
                        // onRemoveAttachment fires.
                        case 0: listener.onRemoveAttachment(AttachmentDialog.this); break;
                    }
                } else {
                    switch(which) {
                        // Example: tapping the third entry gives which 2, so onAttachPhoto is
                        // called. An index with no case does nothing.
                        case 0: listener.onTakePhoto(AttachmentDialog.this); break;
                        case 1: listener.onTakeVideo(AttachmentDialog.this); break;
                        case 2: listener.onAttachPhoto(AttachmentDialog.this); break;
                        case 3: listener.onAttachFile(AttachmentDialog.this); break;
                    }
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Only the Cancel button reaches this listener; a back press closes the dialog
                // without calling onCancel here.
                listener.onCancel(AttachmentDialog.this);
            }
        });

        return builder.create();
    }

    /**
     * Builds an image capture intent that writes to the file for path and filename.
     * @return null if the device has no camera
     */
    public static Intent createImageCaptureIntent(Context context, String path, String filename) {
        Intent takePictureIntent = null;

        // Either a back camera (FEATURE_CAMERA) or a front camera enables capture. With neither,
        // the user sees a toast and the method returns null.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //share the output file through the app's FileProvider
            Uri photoFile = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider",
                    AppUtils.getCacheFile(context, path, filename));
            // The URI goes to AppUtils.grantUriPermissionToApps with the intent. As EXTRA_OUTPUT
            // it tells the camera app where to write the full image, which lands in the cache file
            // named by path and filename.
            AppUtils.grantUriPermissionToApps(context, takePictureIntent, photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
        } else {
            Toast.makeText(context, context.getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
        }
        return takePictureIntent;
    }

    /**
     * Uses the same camera check as image capture, and returns null with a toast when there is no
     * camera. No EXTRA_OUTPUT is set, so the capturing app chooses where the video is stored.
     */
    public static Intent createVideoCaptureIntent(Context context) {
        Intent takeVideoIntent = null;

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            Toast.makeText(context, context.getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
        }
        return takeVideoIntent;
    }

    /**
     * Never returns null and does no camera check; it opens a picker over external storage images.
     */
    public static Intent createPickImageIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * The hosting Activity implements this interface. Each callback receives this dialog, so the
     * Activity can dismiss it or tell it apart from other dialogs.
     */
    public interface CameraDialogListener {
        void onTakePhoto(DialogFragment dialog);
        void onTakeVideo(DialogFragment dialog);
        void onAttachPhoto(DialogFragment dialog);
        void onAttachFile(DialogFragment dialog);
        void onCancel(DialogFragment dialog);
        void onRemoveAttachment(DialogFragment dialog);
    }
}
