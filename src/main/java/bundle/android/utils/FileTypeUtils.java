/*
 * Classifies attachments as images or other files by MIME type or extension, and turns picker
 * results into local files the app can size-check. getUris unpacks a picker result, getFile copies
 * each content uri into the cache under a name that keeps an extension, and isSizeAllowed checks
 * the copy. getPreview and getFileTypeIcon supply a placeholder picture for files that are not
 * images. openFile and downloadFile hand a remote attachment to another app or to the system
 * download manager.
 */
package bundle.android.utils;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import bundle.android.PublicStuffApplication;

import com.publicstuff.pueblo_west_metro_co.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for attachments: telling images from other files, their icons, picking, opening and
 * saving them.
 */
public class FileTypeUtils {

    /**
     * Largest attachment accepted, 25 MB.
     */
    private static final long MAX_FILE_SIZE = 25L * 1024 * 1024;

    /**
     * True for an image MIME type such as "image/png".
     */
    public static boolean isImageType(String mimeType) {
        // Locale.US keeps the lower-casing stable in locales such as Turkish, where "I" lowers
        // differently; a null type gives false.
        return mimeType != null && mimeType.toLowerCase(Locale.US).startsWith("image/");
    }

    /**
     * True for an image MIME type, or for the extension of an image file such as "jpg".
     */
    public static boolean isImage(String typeOrExtension) {
        if (TextUtils.isEmpty(typeOrExtension)) {
            return false;
        }
        // A slash means a full MIME type was given; otherwise the text is treated as an extension,
        // e.g. "JPG" becomes "jpg" and then "image/jpeg".
        if (typeOrExtension.contains("/")) {
            return isImageType(typeOrExtension);
        }
        // An extension the platform map does not know yields null, which isImageType reports as
        // false.
        return isImageType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(typeOrExtension.toLowerCase(Locale.US)));
    }

    /**
     * The drawable shown in place of a file that is not shown as an image: the video placeholder
     * for videos, the list placeholder for anything else. small asks for the list-sized icon; both
     * sizes use the same drawables.
     */
    public static int getFileTypeIcon(String mimeType, boolean small) {
        // Only videos get their own icon; every other type, and a null type, falls to the list
        // placeholder.
        if (mimeType != null && mimeType.toLowerCase(Locale.US).startsWith("video/")) {
            return R.drawable.videoplaceholder;
        }
        return R.drawable.list_place_holder;
    }

    /**
     * A picture file standing for a file of the given extension, for screens that show a chosen
     * file by decoding a picture of it. The icon is drawn once into the cache and reused.
     */
    public static File getPreview(String extension, boolean small) {
        Context context = PublicStuffApplication.getInstance();
        // An empty or unknown extension leaves the type null, which gives the list placeholder.
        String mimeType = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        int resId = getFileTypeIcon(mimeType, small);
        // The preview file is named after the drawable's resource entry name, so all extensions
        // that share an icon share one preview file.
        File file = AppUtils.getCacheFile(context, "previews", context.getResources().getResourceEntryName(resId) + ".png");
        // An existing file is returned as it is, so each drawable is rendered at most once while
        // the cached file lasts.
        if (!file.exists()) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            int size = AppUtils.getDefaultIconSize(context);
            // Drawables without an intrinsic size, such as plain colours, report -1 and are drawn
            // at the default icon size instead.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // Ignored: the file is returned as far as it was written.
            } finally {
                closeQuietly(out);
            }
        }
        return file;
    }

    /**
     * Opens the file at url in an app that shows its type, or in any app that opens the url.
     * Downloads it with its type when no app can.
     */
    public static void openFile(Context context, String url, String mimeType) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(mimeType)) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        // If no app takes the typed intent, it is retried with the bare uri, which matches apps
        // that filter on the uri alone.
        if (!AppUtils.canHandleIntent(context, intent)) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // When neither intent has a taker, the file is downloaded instead.
        if (AppUtils.canHandleIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            downloadFile(context, url, mimeType);
        }
    }

    /**
     * Saves the file at url into the public downloads folder through the system's download
     * manager, which shows its progress and completion.
     */
    public static void downloadFile(Context context, String url, String mimeType) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        if (!TextUtils.isEmpty(mimeType)) {
            request.setMimeType(mimeType);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named after the url's last path segment, e.g. ".../docs/report.pdf" is saved
        // as report.pdf in Downloads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    /**
     * The files a picker returned: every item of a multiple choice, else the single one. Never
     * null.
     */
    public static List<Uri> getUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        // A multiple choice comes back as ClipData and may leave getData null, so ClipData is
        // checked first; items without a uri are skipped.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * A local file with the content of uri: the file itself for a file uri, otherwise a copy in
     * the cache folder "attachments" under the content's own name, so its extension tells its
     * type. Null when the content cannot be read.
     */
    public static File getFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri is returned directly as a File without copying, so the result may lie outside
        // the cache.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            // Only the display name column is queried; a provider that throws is treated like one
            // that gives no name.
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Ignored: the name falls back to the last path segment.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "attachment";
        }
        // A name without a dot gets the extension of the resolver's MIME type, e.g. "IMG_1" with
        // "image/png" becomes "IMG_1.png"; an unknown type leaves the name as it is.
        if (!name.contains(".")) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            if (!TextUtils.isEmpty(extension)) {
                name = name + "." + extension;
            }
        }
        // Only the last part of the name is kept, so "a/b.png" is copied to "b.png"; copies with
        // the same name overwrite each other.
        File file = AppUtils.getCacheFile(context, "attachments", new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until the end of the stream; a read may return fewer bytes
            // than the buffer holds, so only the bytes read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * True when the file is at most 25 MB.
     */
    public static boolean isSizeAllowed(File file) {
        // A missing file has length 0, so it passes this check.
        return file.length() <= MAX_FILE_SIZE;
    }

    /**
     * Asks for one openable file of any type.
     */
    public static Intent createPickFileIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the choice to content that openInputStream can read, which
        // getFile relies on.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * Shared by the stream-handling methods, so a failed close never replaces a method's own
     * result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignored: closing is best effort.
            }
        }
    }
}
