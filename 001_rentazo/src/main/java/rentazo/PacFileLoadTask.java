package rentazo;

import com.syravex.launcher.secure.PacFileManager$1;

public class PacFileLoadTask implements Runnable {
		
	final String mUrl;
	final PacFileManager$1 mOwner;
	
	public PacFileLoadTask(PacFileManager$1 pacFileManager, String url) {
		mOwner = pacFileManager;
		mUrl = url;
	}
		
		/**
		 * Runs the load on whatever thread executes this task, using the manager held by the
		 * owner.
		 */
		@Override
		public void run() {
			mOwner.mManager.loadPacFile(mUrl);
		}
	}
