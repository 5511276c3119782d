/*
 * When run, asks the owning PacFileManager to load the stored URL through loadPacFileFromAsset.
 */
package rentazo;

public class PacFileLoadTask implements Runnable {
		
	final String mUrl;
	final PacFileManager mOwner;
	
	public PacFileLoadTask(PacFileManager pacFileManager, String url) {
		mOwner = pacFileManager;
		mUrl = url;
	}
		
		@Override
		public void run() {
			mOwner.loadPacFileFromAsset(mUrl);
		}
	}
