/*
 * Mutable holder of the fields an AudioItem is built from. The no-argument constructor starts with
 * empty strings, zero numbers and URI as the source type. The copy constructor takes every field
 * from an existing AudioItem, so the item can be changed and rebuilt.
 */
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
	String description;
	String date;
	// in seconds
	int duration;

	public AudioItemBuilder() {
		this.title = "";
		this.artist = "";
		this.album = "";
		this.sourceType = AudioSourceType.URI;
		this.uri = "";
		this.genre = "";
		this.year = "";
		this.trackNumber = 0;
		this.description = "";
		this.date = "";
		this.duration = 0;
	}

	public AudioItemBuilder(AudioItem other) {
		this.title = other.title;
		this.artist = other.artist;
		this.album = other.album;
		this.sourceType = other.sourceType;
		this.uri = other.uri;
		this.genre = other.genre;
		this.year = other.year;
		this.trackNumber = other.trackNumber;
		this.description = other.description;
		this.date = other.date;
		this.duration = other.duration;
	}

	public AudioItem build() {
		return new AudioItem(this, (byte) 0);
	}
}
