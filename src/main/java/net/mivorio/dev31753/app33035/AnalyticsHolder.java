package net.mivorio.dev31753.app33035;

/**
 * Initialize analytics on demand
 */
final class AnalyticsHolder {
	/**
	 * Created once, when this holder class is first initialized.
	 */
	public static final AnalyticsTracker instance = new AnalyticsTracker();
}
