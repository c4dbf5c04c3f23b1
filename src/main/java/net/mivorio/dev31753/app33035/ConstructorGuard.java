package net.mivorio.dev31753.app33035;

/**
 * Empty class whose single instance is held by ConstructorGuardHolder.
 */
public final class ConstructorGuard {
	/**
	 * Package-private, so instances can only be created within this package.
	 */
	ConstructorGuard() { }
}
