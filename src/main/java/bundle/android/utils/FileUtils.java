/*
 * Derives a file's lower-case extension from its name and maps it to a MIME type through the
 * platform's extension table; getMimeType builds on getExtension.
 */
package bundle.android.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File name helpers.
 */
public class FileUtils {

    /**
     * The extension of the file's name in lower case, without the dot: "Photo.JPG" gives "jpg".
     * A name without a dot, or ending in one, gives "".
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The last dot wins, so "archive.tar.gz" gives "gz", and ".hidden", with its dot at index
        // 0, gives "hidden".
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The MIME type for the file's extension, e.g. "image/jpeg" for "photo.jpg", or null when the
     * extension is unknown.
     */
    public static String getMimeType(File file) {
        String extension = getExtension(file);
        // An empty extension returns null without consulting the map.
        if (extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
