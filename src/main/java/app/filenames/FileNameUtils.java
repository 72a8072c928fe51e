package app.filenames;

import java.io.File;

public class FileNameUtils {
    /**
     * The extension separator String.
     */
    public static final String EXTENSION_SEPARATOR_STR = Character.toString('.');
    private static final char SYSTEM_SEPARATOR = File.separatorChar;
    private static char separator;


    /**
     * Returns the extension of a filename, the text after the last dot.
     * <p>
     * Only a dot after the last forward or backslash counts, so this method
     * will handle a file in either Unix or Windows format.
     * <pre>
     * foo.txt      --> txt
     * a/b/c.jpg    --> jpg
     * a/b.txt/c    --> ""
     * a/b/c        --> ""
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename  the filename to query, null returns null
     * @return the extension of the file, or an empty string if none exists
     */
    public static String getName(final String filename) {
        if (filename == null) {
            return null;
        }
        final int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        }
        // index + 1 skips the dot itself, so "foo." yields an empty string rather than null.
        return filename.substring(index + 1);
    }

    /**
     * Returns the index of the last extension separator character, which is a dot.
     * <p>
     * This method also checks that there is no directory separator after the last dot.
     * To do this it uses {@link #indexOfLastSeparator(String)} which will
     * handle a file in either Unix or Windows format.
     * </p>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     * </p>
     * @param filename  the filename to find the last extension separator in, null returns -1
     * @return the index of the last extension separator character, or -1 if there is no such character
     */
    public static int indexOfExtension(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int extensionPos = filename.lastIndexOf('.');
        final int lastSeparator = indexOfLastSeparator(filename);
        // A separator after the last dot means the dot belongs to a directory name. For
        // "a/b.txt/c" the dot is at 3 and the separator at 7, so the result is -1. With no dot and
        // no separator both are -1, and -1 is returned.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Returns the index of the last directory separator character.
     * <p>
     * This method will handle a file in either Unix or Windows format.
     * The position of the last forward or backslash is returned.
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename  the filename to find the last path separator in, null returns -1
     * @return the index of the last separator character, or -1 if there is no such character
     */
    public static int indexOfLastSeparator(final String filename) {
        if (filename == null) {
            return -1;
        }
        // Both separator kinds are searched whatever the host system is.
        final int lastUnixPos = filename.lastIndexOf(47);
        final int lastWindowsPos = filename.lastIndexOf(92);
        // Math.max keeps whichever separator comes later, and stays -1 only when neither occurs.
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    static boolean isSystemWindows() {
        // The host is judged by its own File.separatorChar, not by the filename being parsed.
        return SYSTEM_SEPARATOR == '\\';
    }

    static {

        if(isSystemWindows())
            separator = '/';
        else
            separator = '\\';

    }


}
