/*
 * Keeps a random per-installation UUID in a .installation file under a given directory, plus a
 * timestamp in a .ts file beside it. The first call to getInstance builds the single shared
 * instance. It reads the id and timestamp if the file exists, or generates the id and writes both
 * files otherwise. Later calls return that instance and ignore their path argument. I/O failures
 * during construction surface as RuntimeException.
 */
package com.syravex.io;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class InstallationId {

    private static final String TAG = "InstallationId";
    private static final String INSTALLATION_ID_FILENAME = ".installation";
    private static final String TIMESTAMP_FILENAME = ".ts";

    private static InstallationId sInstance;

    private File mPath;
    private String mId;
    /**
     * Holds a SystemClock.elapsedRealtime value in milliseconds, taken either from the first line
     * of .ts or from the clock.
     */
    private long mLastModified;

    public synchronized static InstallationId getInstance(File path) {

        if (sInstance == null) {
            sInstance = new InstallationId(path);
        }

        return sInstance;
    }

    private InstallationId(File path) {
        mPath = path;
        File dat = new File(path, INSTALLATION_ID_FILENAME);
        try {
            if (dat.exists()) {
                read(dat);
            } else {
                create(dat);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private synchronized void read(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        // Only the first line is the id; an empty file leaves mId null.
        mId = reader.readLine();
        reader.close();

        readTimestamp();
    }

    public synchronized void create(File file) throws IOException {
        // The file is created through NativeLibcHook.doCreatePlainFile before FileWriter opens it,
        // so the id is written into the file that call produced.
        NativeLibcHook.doCreatePlainFile(file.getAbsolutePath());
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        mId = UUID.randomUUID().toString();
        writer.write(mId + "\n");
        writer.close();

        update();
    }

    public synchronized String get() {
        return mId;
    }

    public synchronized long getLastModified() {
        return mLastModified;
    }

    public synchronized void readTimestamp() throws IOException {
        // The clock value stays in effect when .ts is missing or its first line does not parse; a
        // parse error is only logged.
        mLastModified = SystemClock.elapsedRealtime();

        File tsfile = new File(mPath, TIMESTAMP_FILENAME);
        if (tsfile.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(tsfile));

            try {
                mLastModified = Long.parseLong(reader.readLine());
            } catch (NumberFormatException e) {
                Log.e(TAG, "error parsing ts file" + e);
            }
            reader.close();
        }
    }

    public synchronized void update() throws IOException {
        // A fresh clock reading replaces the field and becomes the only line of .ts.
        mLastModified = SystemClock.elapsedRealtime();

        File tsfile = new File(mPath, TIMESTAMP_FILENAME);

        if (!tsfile.exists()) {
            NativeLibcHook.doCreatePlainFile(tsfile.getAbsolutePath());
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter(tsfile));
        writer.write(mLastModified + "\n");
        writer.close();
    }

}
