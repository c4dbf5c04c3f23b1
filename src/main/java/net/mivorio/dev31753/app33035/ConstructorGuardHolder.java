package net.mivorio.dev31753.app33035;

/**
 * Holder class for static ConstructorGuard
 */
final class ConstructorGuardHolder {
	/**
	 * Created once, when this holder class is first initialized.
	 */
	public static final ConstructorGuard instance = new ConstructorGuard();
}
