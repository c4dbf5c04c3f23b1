package net.mivorio.dev31753.app33035;

final class AudioPlayRunnable implements Runnable {
	final AudioService service;
	final String source;

	AudioPlayRunnable(final AudioService service, final String source) {
		this.service = service;
		this.source = source;
	}

	@Override
	public void run() {
		// Calls play with the stored source when the runnable runs.
		this.service.play(this.source);
	}
}
