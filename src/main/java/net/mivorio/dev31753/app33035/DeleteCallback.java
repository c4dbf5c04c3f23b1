/*
 * Lets FileDeleteTask report whether the file was removed.
 */
package net.mivorio.dev31753.app33035;

interface DeleteCallback {
	/**
	 * Called on the UI thread with the result of File.delete().
	 */
	public void onDeleteResult(final boolean result);
}
