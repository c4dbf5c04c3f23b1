package net.mivorio.dev31753.app33035;

public final class AudioItemBuilder {
	String title;
	String artist;
	String album;
	String uri;
	AudioSourceType sourceType;
	String genre;
	String year;
	int trackNumber;

	/**
	 * Defaults are empty strings, URI source type and track 0, so no field starts as null.
	 */
	public AudioItemBuilder() {
		this.title = "";
		this.artist = "";
		this.album = "";
		this.sourceType = AudioSourceType.URI;
		this.uri = "";
		this.genre = "";
		this.year = "";
		this.trackNumber = 0;
	}

	/**
	 * Copies every field of other, so changes here leave other untouched.
	 */
	public AudioItemBuilder(AudioItem other) {
		this.title = other.title;
		this.artist = other.artist;
		this.album = other.album;
		this.sourceType = other.sourceType;
		this.uri = other.uri;
		this.genre = other.genre;
		this.year = other.year;
		this.trackNumber = other.trackNumber;
	}

	public AudioItem build() {
		return new AudioItem(this, (byte) 0);
	}
}
