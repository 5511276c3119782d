/*
 * Holds a path together with its StructStat, and supplies the POSIX mode-bit constants and type
 * tests used to read st_mode. lstatFile produces the StructStat in one of two ways. When the
 * native library loaded at class initialization it is used; when that load failed, the fields come
 * from java.nio unix attributes, so callers get the same record either way. Any failure reading
 * those attributes surfaces as an ErrnoException with EIO.
 */
package com.syravex.security;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructStat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FileInfo {
    private static final boolean LOGD = true;
    private static final String TAG = "FileInfo";

    /**
     * File-type and permission bits in octal, laid out as in POSIX st_mode; S_IFMT masks the whole
     * type field and the rest are single bits or three-bit permission groups.
     */
    public static final int S_IFMT = 0170000;
    public static final int S_IFSOCK = 0140000;
    public static final int S_IFLNK = 0120000;
    public static final int S_IFREG = 0100000;
    public static final int S_IFBLK = 0060000;
    public static final int S_IFDIR = 0040000;
    public static final int S_IFCHR = 0020000;
    public static final int S_IFIFO = 0010000;
    public static final int S_ISUID = 0004000;
    public static final int S_ISGID = 0002000;
    public static final int S_ISVTX = 0001000;
    public static final int S_IRWXU = 00700;
    public static final int S_IRUSR = 00400;
    public static final int S_IWUSR = 00200;
    public static final int S_IXUSR = 00100;
    public static final int S_IRWXG = 00070;
    public static final int S_IRGRP = 00040;
    public static final int S_IWGRP = 00020;
    public static final int S_IXGRP = 00010;
    public static final int S_IRWXO = 00007;
    public static final int S_IROTH = 00004;
    public static final int S_IWOTH = 00002;
    public static final int S_IXOTH = 00001;

    private String mPath;
    private StructStat stat;

    /**
     * Each S_ISxxx test masks the full type field and compares it whole, because type values share
     * bits: for mode 0100644, 0100644 & 0170000 is 0100000, so S_ISREG is true and S_ISLNK
     * (0120000) is false.
     */
    public static boolean S_ISLNK(int m) {
        return ((m) & S_IFMT) == S_IFLNK;
    }

    public static boolean S_ISREG(int m) {
        return ((m) & S_IFMT) == S_IFREG;
    }

    public static boolean S_ISDIR(int m) {
        return ((m) & S_IFMT) == S_IFDIR;
    }

    public static boolean S_ISCHR(int m) {
        return ((m) & S_IFMT) == S_IFCHR;
    }

    public static boolean S_ISBLK(int m) {
        return ((m) & S_IFMT) == S_IFBLK;
    }

    public static boolean S_ISFIFO(int m) {
        return ((m) & S_IFMT) == S_IFIFO;
    }

    public static boolean S_ISSOCK(int m) {
        return ((m) & S_IFMT) == S_IFSOCK;
    }

    /**
     * Stores the pair as given; no stat call is made here.
     */
    public FileInfo(String path, StructStat structStat) {
        mPath = path;
        stat = structStat;
    }

    private static boolean hasNativeLibrary;

    static {
        // The native stat and lstat below need this library loaded before their first call.
        // Without it, lstatFile reads the same fields through java.nio.
        try {
            System.loadLibrary("rootmgr");
            hasNativeLibrary = true;
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public static native StructStat stat(String p) throws ErrnoException;

    public static native StructStat lstat(String path) throws ErrnoException;

    /**
     * lstat through the native library when it is loaded, else through the file system's "unix"
     * attributes (also taken without following a final symlink; they have no st_blksize and
     * st_blocks, which stay 0).
     */
    public static StructStat lstatFile(String path) throws ErrnoException {
        // The flag is set only after loadLibrary returned, so the native call is never reached
        // with the library absent.
        if (hasNativeLibrary) {
            return lstat(path);
        }
        try {
            // NOFOLLOW_LINKS keeps a symlink as itself, so S_ISLNK on the result behaves as it
            // does with native lstat; the casts match the value types of the unix attribute names.
            Map<String, Object> a = Files.readAttributes(Paths.get(path), "unix:*", LinkOption.NOFOLLOW_LINKS);
            return new StructStat((Long) a.get("dev"), (Long) a.get("ino"), (Integer) a.get("mode"),
                    (Integer) a.get("nlink"), (Integer) a.get("uid"), (Integer) a.get("gid"), (Long) a.get("rdev"),
                    (Long) a.get("size"), seconds(a.get("lastAccessTime")), seconds(a.get("lastModifiedTime")),
                    seconds(a.get("ctime")), 0, 0);
        } catch (IOException e) {
            // I/O errors are mapped to EIO with the cause kept, so callers such as the scanner
            // only need to catch ErrnoException.
            throw new ErrnoException("lstat", OsConstants.EIO, e);
        }
    }

    private static long seconds(Object time) {
        // StructStat time fields hold whole seconds; converting to the coarser unit drops the
        // fraction.
        return ((FileTime) time).to(TimeUnit.SECONDS);
    }

    public String getPath() {
        return mPath;
    }

    public StructStat getStat() {
        return stat;
    }

}
