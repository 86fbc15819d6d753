/* Stand-in for the ZBar Android SDK's Config (native scanner not available here): the settings the app passes. */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
