package rentazo;

import android.content.Context;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public final class FileUtils2 {

    private static final String TAG = "FileUtils2";

    private FileUtils2() {
    }

    /**
     * Deletes everything inside {@code dir}, and {@code dir} itself when {@code deleteDir} is set.
     */
    public static void deleteContents(Context context, File dir, boolean deleteDir) {
        try {
            if (deleteDir) {
                FileUtils.deleteDirectory(dir);
            } else {
                FileUtils.cleanDirectory(dir);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "could not delete the contents of " + dir, e);
        }
    }
}
