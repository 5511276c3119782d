/*
 * Runs submitted Runnables one at a time on a delegate executor. Each is wrapped in a SerialTask,
 * which starts the next queued task when it finishes.
 */
package rentazo;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    final Queue queue = new ArrayDeque();
    final Executor delegate;
    Runnable activeTask;
    
    String currentAction;

    public SerialExecutor(Executor executor) {
        this.delegate = executor;
    }

    final synchronized void scheduleNext() {
    	//force to null current action
    	currentAction = null;
    	
        // When the queue is empty, activeTask becomes null, so the next execute call restarts the
        // chain.
        if ((activeTask = (Runnable) queue.poll()) != null) {
            delegate.execute(activeTask);
        }
    }

    public synchronized String getCurrentAction() {
    	// When no task is running, this returns an empty string instead of null.
    	if( currentAction == null ) 
    		return new String("");
    	else
    		return currentAction;
    	
    }
    
    public int getQueueSize() {
    	return queue.size();
    }
    
    @Override
    public synchronized void execute(final Runnable runnable) {
        queue.offer(new SerialTask(this, runnable));
        if (activeTask == null) {
            scheduleNext();
        }
    }
    
    
}
