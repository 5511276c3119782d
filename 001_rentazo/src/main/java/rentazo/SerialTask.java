package rentazo;

class SerialTask implements Runnable {
    final SerialExecutor owner;
    final Runnable runnable;
    SerialTask(SerialExecutor owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }
    
    @Override
    public void run() {
    	// Only a VpnActionRunnable carries an action to report; other runnables run without one,
    	// and scheduleNext still runs for every task.
        try {
        	//set current action
        	if (runnable instanceof VpnActionRunnable) {
        		VpnActionRunnable action = (VpnActionRunnable) runnable;
        		owner.currentAction = action.getAction();
        	}
        	
            runnable.run();
        } finally {
            // Runs in finally so the next queued task starts even if this one throws.
            owner.scheduleNext();
        }
    }
    
	
}
