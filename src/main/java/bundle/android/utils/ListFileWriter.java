/*
 * Persists single objects with Java serialization, one file per name inside a directory the caller
 * gives, and reads them back. AppStorage reads the widget and geo fence files this way. Writer and
 * reader must agree on the name and on the object's classes, because a class that has changed or
 * is missing makes the read return null.
 */
package bundle.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serializable object (a list, a geo fence) in a file of its own, written with Java
 * serialization. Failures are swallowed: a file that cannot be written is left out, and one that
 * cannot be read counts as absent.
 */
public class ListFileWriter {

    /**
     * Writes object to the file name in dir. With overwrite false an existing file is kept as it
     * is. A null dir (no storage) writes nothing.
     */
    public static void writeToFile(File dir, String name, Object object, boolean overwrite) {
        if (dir == null) {
            return;
        }
        File file = new File(dir, name);
        // With overwrite false the first stored copy wins, e.g. writing twice to "widgets" keeps
        // the first list.
        if (file.exists() && !overwrite) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so an overwrite replaces the whole
            // object.
            out = new ObjectOutputStream(new FileOutputStream(file));
            // The object and everything it references must be Serializable; otherwise
            // NotSerializableException, which is an IOException, leads to the delete below.
            out.writeObject(object);
        } catch (IOException e) {
            // A half-written file would only fail on every later read.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Ignored: closing is best effort.
                }
            }
        }
    }

    /**
     * Returns the object written by writeToFile, or null when the file is missing or unreadable.
     */
    public static Object readFromFile(File dir, String name) {
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller checks the returned type; nothing here constrains it.
            return in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignored: closing is best effort.
                }
            }
        }
    }
}
