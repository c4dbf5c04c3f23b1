package net.mivorio.dev31753.app33035;

/**
 * A data object that contains the information required to load
 * an image from the resource array as specified by iconId.
 * After loading a Drawable, the specified callback will be
 * called to deliver the loaded Drawable on the main thread.
 */
final class IconLoadRequest {
	/**
	 * Index into the icon array. The loader skips ids below 0 or at or beyond the array length.
	 */
	public int iconId;
	public DrawableCallback callback;
	final IconLoader owner;

	IconLoadRequest(final IconLoader owner) {
		this.owner = owner;
	}
}
