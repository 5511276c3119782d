/*
 * Walks the mounted filesystems listed in the validator's MountInfo and collects regular files
 * that fail a root check. scan visits mount entries from last to first and recurses through each
 * scannable one with scanDirectory, which skips symlinks and any subdirectory where another mount
 * entry starts. The rule for failing is chosen once per scanner: either the file's name is on the
 * validator's blacklist, or it has the setuid or setgid bit and the validator does not approve it.
 * Hits go into foundFiles, and unless all tests are forced, the first hit sets stopRequested,
 * which ends the recursion and the mount loop.
 */
package com.syravex.security;

import android.system.ErrnoException;
import android.system.StructStat;

import java.io.File;
import java.util.ArrayList;

public class FileScanner {
    private static final String TAG = "FileScanner";

    private RootValidator rootManager;
    private MountInfo mountTable;
    private MountInfo.MountEntry currentEntry;
    private boolean forceAllTests;
    private boolean stopRequested;

    private boolean nameBasedCheck;

    /**
     * Files that failed a check, in the order they were found; the validator reads them through
     * getFoundFiles after scan returns.
     */
    private ArrayList<FileInfo> foundFiles;

    /**
     * The validator's mount table must already be set, because it is copied here and not read at
     * scan time; scanFilesystem assigns a fresh MountInfo just before it builds a scanner.
     */
    public FileScanner(RootValidator rootManager) {
        this.rootManager = rootManager;
        mountTable = rootManager.getMountTable();
        forceAllTests = rootManager.isForceAllTests();
        foundFiles = new ArrayList<>();

        nameBasedCheck = FsFeatures.useNameBasedCheck();
    }

    public void scan() {
        ArrayList<MountInfo.MountEntry> mounts = mountTable.getMounts();
        long startTime = System.currentTimeMillis();
        // Walks the list backwards; the stop check after each entry lets a single hit end the
        // whole scan unless all tests are forced.
        for (int i = mounts.size() - 1; i >= 0; --i) {
            currentEntry = mounts.get(i);
            if (currentEntry.isScannable()) {
                rootManager.reportProgress("scanning " + currentEntry.getPath());
                scanDirectory(currentEntry.getPath());
            } else {
                rootManager.reportProgress("skipping " + currentEntry.getPath());
            }
            if (stopRequested)
                break;
        }
        long endTime = System.currentTimeMillis();
        // Integer division truncates, so a scan of 2999 ms is reported as 2 seconds.
        long elapsedTime = (endTime - startTime) / 1000;
        rootManager.reportProgress("scan took " + elapsedTime + " seconds");
    }

    // true unless another mount entry starts at this directory
    private boolean isOnSeparateFilesystem(String dir) {
        for (MountInfo.MountEntry entry : mountTable.getMounts()) {
            if (entry == currentEntry)
                continue;
            if (entry.getPath().equals(dir))
                return false;
        }
        return true;
    }

    public void scanDirectory(String dir) {
        if (stopRequested)
            return;
        File file1 = new File(dir);
        // listFiles returns null when dir is not a readable directory, so such a directory is
        // skipped without a report.
        File[] files = file1.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (stopRequested)
                return;
            String path = file.getAbsolutePath();
            StructStat stat;
            try {
                // lstat does not follow symlinks, so the link itself is examined; an entry that
                // vanishes or cannot be stat'ed is skipped.
                stat = FileInfo.lstatFile(path);
            } catch (ErrnoException e) {
                continue;
            }
            // Skipping links means a link cannot lead the walk into another tree or around a loop;
            // it also means the later isDirectory call only sees real directories.
            if (FileInfo.S_ISLNK(stat.st_mode)) {
                continue;
            } else if (file.isDirectory()) {
                // A directory that is itself a mount point belongs to another entry and is left
                // for that entry's turn in scan, where it may be skipped if not scannable.
                if (isOnSeparateFilesystem(path)) {
                    scanDirectory(file.getAbsolutePath());
                }
            } else if (FileInfo.S_ISREG(stat.st_mode)) {
                // In this mode only the name matters; mode bits are not looked at.
                if (nameBasedCheck) {
                    if (rootManager.isBlacklistedFile(file)) {
                        FileInfo fileInfo = new FileInfo(path, stat);
                        foundFiles.add(fileInfo);
                        if (forceAllTests) {
                            // continue with test even though failed
                        } else {
                            // stopRequested makes every pending scanDirectory frame return and
                            // makes the loop in scan break after the current entry.
                            stopRequested = true;
                            return;
                        }
                    }
                } else {
                    // For example, mode 04755 has the setuid bit and goes on to the approval
                    // check, while mode 0755 has neither bit and is passed over.
                    if ((stat.st_mode & FileInfo.S_ISUID) != 0 || (stat.st_mode & FileInfo.S_ISGID) != 0) {
                        // check if it is on whitelist
                        if (!rootManager.isApprovedFile(file)) {
                            FileInfo fileInfo = new FileInfo(path, stat);
                            foundFiles.add(fileInfo);
                            if (forceAllTests) {
                                // continue with test even though failed
                            } else {
                                stopRequested = true;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself, which stays empty when nothing failed.
     */
    public ArrayList<FileInfo> getFoundFiles() {
        return foundFiles;
    }
}
