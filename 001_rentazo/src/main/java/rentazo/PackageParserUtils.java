/*
 * Parses an APK file into a PackageParser.Package through reflection, choosing the constructor and
 * the parsePackage signature by platform version. Both paths pass flags of 0 and return whatever
 * the reflective call yields.
 */
package rentazo;

import android.content.pm.PackageParser;
import android.util.DisplayMetrics;

import com.syravex.VersionUtils;
import com.syravex.common.ReflectionHelper;

import java.io.File;

public class PackageParserUtils {

    public static PackageParser.Package parsePackage(String packageFilePath) {
        PackageParser.Package newPackage;
        File file = new File(packageFilePath);
        // Before Lollipop, the parser is built with the file path, and parsePackage also takes the
        // path plus DisplayMetrics reset to defaults. From Lollipop on, the code uses a
        // no-argument parser and the two-argument parsePackage(File, int).
        if (VersionUtils.isLessThanLollipop()) {
            PackageParser packageParser = (PackageParser) ReflectionHelper.newInstance(PackageParser.class,
                    new Class[]{String.class}, new Object[]{packageFilePath});
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            newPackage = (PackageParser.Package)
                    ReflectionHelper.invokeMethod2(packageParser, PackageParser.class,
                            "parsePackage",
                            new Class[]{File.class, String.class, DisplayMetrics.class, int.class},
                            file, packageFilePath, metrics, 0);
        }
        else
        {
            PackageParser packageParser = (PackageParser) ReflectionHelper.<PackageParser>newInstance(PackageParser.class, null);
            newPackage = (PackageParser.Package)
                    ReflectionHelper.invokeMethod2(packageParser, PackageParser.class,
                            "parsePackage", new Class[]{File.class, int.class}, file, 0);
        }
        return newPackage;
    }
}
