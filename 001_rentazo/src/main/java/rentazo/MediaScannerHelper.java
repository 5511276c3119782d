/*
 * Scans one file with MediaScanner and returns the resulting Uri, or null. Below Jellybean MR2 it
 * calls the hidden scanSingleFile through reflection. On later versions it runs a sequence of
 * reflective calls itself: initialize, then prescan, then doScanFile on the object held in the
 * scanner's mClient field. Any failure is logged and returns null.
 */
package rentazo;

import android.media.MediaScanner;
import android.net.Uri;
import android.util.Log;

import com.syravex.VersionUtils;
import com.syravex.common.ReflectionHelper;

import java.io.File;

/**
 * helper class for scanning a single file with MediaScanner on Jellybean MR2 and later
 */
public class MediaScannerHelper {
    private static final String TAG = "MediaScannerHelper";

    public static Uri scanSingleFile2(MediaScanner mediaScannerObject, String file, String filePath, String mimeType) {
        // Older platforms still expose scanSingleFile with three String parameters, so one
        // reflective call is enough there.
        if (VersionUtils.isLessThanJellybeanMR2(VersionUtils.MY_SDK)) {
            return (Uri) ReflectionHelper.invokeMethod2(mediaScannerObject, MediaScanner.class, "scanSingleFile",
                    new Class[]{String.class, String.class, String.class}, file, filePath, mimeType);
        } else {
            try {
                File objectFile = new File(file);
                // A missing file returns null before any scanner method is touched.
                if (!objectFile.exists()) {
                    return null;
                }
                // The canonical path is what prescan and doScanFile receive. If it throws an
                // IOException, the outer catch logs a bad path.
                String objectFilePath = objectFile.getCanonicalPath();

                //call initialize, prescan, and doScanFile with reflection api
                Uri result = null;

                try {
                    ReflectionHelper.invokeMethod2(
                            mediaScannerObject,
                            MediaScanner.class,
                            "initialize",
                            new Class[] { String.class },
                            filePath);

                    // Try the two-argument prescan() first and fall back to the four-argument variant.
                    try {
                        ReflectionHelper.invokeMethod2(
                                mediaScannerObject,
                                MediaScanner.class,
                                "prescan",
                                new Class[]{String.class, boolean.class},
                                objectFilePath, Boolean.valueOf(true));
                    } catch (final RuntimeException e) {
                        // Reached only when the two-argument prescan throws a RuntimeException.
                        // checkInternalCache runs before the four-argument prescan, with true, 0
                        // and false as its extra arguments.
                        ReflectionHelper.invokeMethod2(
                                mediaScannerObject,
                                MediaScanner.class,
                                "checkInternalCache",
                                null,
                                (Object[]) null);

                        ReflectionHelper.invokeMethod2(
                                mediaScannerObject,
                                MediaScanner.class,
                                "prescan",
                                new Class[]{String.class, boolean.class, int.class, boolean.class},
                                objectFilePath, Boolean.valueOf(true),
                                Integer.valueOf(0),
                                Boolean.valueOf(false));
                    }

                    // Reads the scanner's mClient field through reflection; doScanFile is invoked
                    // on this object, not on the scanner.
                    Object mClientFieldValue =
                            ReflectionHelper.getFieldFromClass(
                                    mediaScannerObject, "mClient", MediaScanner.class);

                    // doScanFile(String, String, long, long, boolean, boolean, boolean) on the scanner's client
                    Object[] params = {
                            objectFilePath,
                            mimeType,
                            Long.valueOf( objectFile.lastModified() / 1000),
                            Long.valueOf( objectFile.length()),
                            Boolean.valueOf(false),
                            Boolean.valueOf(true),
                            Boolean.valueOf(false) };

                    Class[] params2 = { String.class, String.class, long.class, long.class,
                            boolean.class, boolean.class, boolean.class };

                    // The method is looked up on the client's runtime class, since doScanFile
                    // lives there rather than on MediaScanner.
                    result =
                            (Uri) ReflectionHelper.invokeMethod2(
                                    mClientFieldValue,
                                    mClientFieldValue.getClass(),
                                    "doScanFile",
                                    params2,
                                    params);
                } catch( Exception e ) {
                    // Any failure in the initialize, prescan or scan steps ends here and returns
                    // null rather than a partial result.
                    Log.e(TAG, "RemoteException in MediaScanner.scanSingleFile()", e);
                    return null;
                }

                return result;
            }
            catch( Exception e ) {
                Log.e(TAG, "bad path " + file + " in scanSingleFile()", e);
                return null;
            }
        }
    }
}
