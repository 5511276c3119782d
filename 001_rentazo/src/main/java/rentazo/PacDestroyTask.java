package rentazo;

/**
 * Destroys the owner's PAC processor on the thread it was built on, and drops it.
 */
class PacDestroyTask implements Runnable {
	final PacFileManagerBase owner;

	PacDestroyTask(PacFileManagerBase owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.pacFileProcessor != null) {
			owner.pacFileProcessor.destroy();
			owner.pacFileProcessor = null;
		}
	}
}
