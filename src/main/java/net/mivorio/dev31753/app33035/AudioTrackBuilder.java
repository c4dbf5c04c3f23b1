/*
 * Holds the fields of a track being assembled for an AudioCatalog. It starts with empty text
 * fields and an empty tag list.
 */
package net.mivorio.dev31753.app33035;

import java.util.ArrayList;
import java.util.List;

final class AudioTrackBuilder {
	final AudioCatalog catalog;
	String title;
	String artist;
	String album;
	String path;
	List tags;

	AudioTrackBuilder(final AudioCatalog catalog) {
		this.catalog = catalog;
		this.title = "";
		this.artist = "";
		this.album = "";
		this.path = "";
		this.tags = new ArrayList();
	}
}
