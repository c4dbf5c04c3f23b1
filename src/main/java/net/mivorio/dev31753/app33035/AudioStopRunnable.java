package net.mivorio.dev31753.app33035;

final class AudioStopRunnable implements Runnable {
	final AudioService service;
	final String uri;

	AudioStopRunnable(final AudioService service, final String uri) {
		this.service = service;
		this.uri = uri;
	}

	@Override
	public void run() {
		// Calls stop with the stored uri when the runnable runs.
		this.service.stop(this.uri);
	}
}
