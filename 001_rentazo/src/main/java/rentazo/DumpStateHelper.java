/*
 * Runs the dumpstate command and appends everything it prints to the given file, returning false
 * if any I/O step throws.
 */
package rentazo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class DumpStateHelper {
	
	private static final String TAG = "DumpState";
	
	public static boolean appendDumpState(File targetFile) {
		boolean result=true;
		Process dumpstatePS = null;
		BufferedWriter bufferedWriter = null;
		try {
			 // The second argument opens the file in append mode, so earlier contents stay and
			 // each call adds to the end.
			 bufferedWriter = new BufferedWriter(new FileWriter(targetFile, true));
			 ProcessBuilder builder = new ProcessBuilder("dumpstate");
			 // With stderr merged into stdout there is one stream to drain, copied in chunks of up
			 // to 65536 chars until read returns -1.
			 builder.redirectErrorStream(true);
			 dumpstatePS = builder.start();
			 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(dumpstatePS.getInputStream()));

			 char[] buffer = new char[65536];
			 int n=0;
			 while ((n = bufferedReader.read(buffer)) > -1 ) {
				bufferedWriter.write(buffer, 0, n);
			 }
			 bufferedWriter.close();
			 bufferedReader.close();
			
		} catch (IOException e) {
			Log.e(TAG, "error collecting logcat", e);
			result = false;
			// The writer is closed here too, since the close in the try block is skipped once an
			// exception is thrown.
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException closeError) {
					Log.e(TAG, "error closing dump file", closeError);
				}
			}
		}
		
		// Runs on both success and failure, so the child process is destroyed either way.
		if (dumpstatePS != null) 
			dumpstatePS.destroy();
		
		return result;
	}

}
