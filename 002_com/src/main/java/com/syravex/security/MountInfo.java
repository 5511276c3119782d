package com.syravex.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The mount table of this process as /proc/mounts lists it ("device path type options dump
 * pass" per line), in the file's order.
 */
public class MountInfo {
    // The table that new MountInfo() reads.
    static String mountsFile = "/proc/mounts";

    private ArrayList<MountEntry> mounts = new ArrayList<>();

    public MountInfo() {
        try (BufferedReader in = new BufferedReader(new FileReader(mountsFile))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length > 1) {
                    mounts.add(new MountEntry(fields[0], fields[1]));
                }
            }
        } catch (IOException e) {
            // An unreadable table leaves nothing to scan.
        }
    }

    public ArrayList<MountEntry> getMounts() {
        return mounts;
    }

    public static class MountEntry {
        private final String device;
        private final String path;

        MountEntry(String device, String path) {
            this.device = device;
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        /**
         * Only filesystems on the device's own storage, whose block devices Android keeps under
         * /dev/block/, hold installed files. Pseudo filesystems (proc, sysfs, tmpfs, devpts,
         * cgroup), fuse/sdcardfs views of the sdcard and rootfs have no such device.
         */
        public boolean isScannable() {
            return device.startsWith("/dev/block/");
        }
    }
}
