package de.ixnevio.candyracer_full;

/**
 * Automatisch generierte Klasse zur Beschreibung des Veröffentlichungsstatus<br>
 * (gültig für diese Version der App).<br>
 * In dieser Klasse steht, ob die App als als DEBUG-Version, oder als<br>
 * REALEASE-Version kompiliert wurde.<br>
 * <br>
 * Datei: BuildConfig.java
 *
 */
public final class BuildConfig {
	public final static boolean DEBUG = false;
}
