/*
 * Wraps a task so that it publishes its action name to the owning executor while it runs, then
 * always schedules the next task.
 */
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
    	// The wrapped runnable must be a VpnActionRunnable.
    	VpnActionRunnable action = (VpnActionRunnable) runnable;
        try {
        	//set current action
        	owner.currentAction = action.getAction();
        	
            runnable.run();
        } finally {
            owner.scheduleNext();
        }
    }
    
	
}
