package rentazo;

import com.syravex.pac.PacFileProcessor;

/**
 * Loads a PAC processor into its owner off the calling thread.
 */
class PacLoadTask implements Runnable {
	final PacFileManagerBase owner;
	final String pacUrl;
	
	PacLoadTask(PacFileManagerBase owner, String pacUrl){
		this.owner = owner;
		this.pacUrl = pacUrl;
	}
	
	@Override
	public void run(){
		// load the processor for pacUrl, then release whoever waits on the latch
		owner.pacFileProcessor = PacFileProcessor.load(owner.mContext, pacUrl);
        // Counting down only after the assignment means waiters see the loaded processor.
        owner.latch.countDown();
	}
}
