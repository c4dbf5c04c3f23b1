package net.mivorio.dev31753.app33035;

final class AudioPlayRunnable implements Runnable {
	final AudioService service;
	final String name;

	AudioPlayRunnable(final AudioService service, final String name) {
		this.service = service;
		this.name = name;
	}

	@Override
	public void run() {
		// Calls play with the stored name when the runnable runs.
		this.service.play(this.name);
	}
}
