package net.mivorio.dev31753.app33035;

final class AudioStopRunnable implements Runnable {
	final AudioService service;
	final String name;

	AudioStopRunnable(final AudioService service, final String name) {
		this.service = service;
		this.name = name;
	}

	@Override
	public void run() {
		// Calls stop with the stored name when the runnable runs.
		this.service.stop(this.name);
	}
}
