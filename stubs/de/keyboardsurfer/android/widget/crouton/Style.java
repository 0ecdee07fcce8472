/*
 * Stand-in for the Crouton library's Style (see Crouton.java): the app's four crouton colours.
 */
package de.keyboardsurfer.android.widget.crouton;

public class Style {

	public static final Style BLACKCROUTON = new Style(0xFF000000);
	public static final Style BLUECROUTON = new Style(0xFF2980B9);
	public static final Style GREENCROUTON = new Style(0xFF1E6B3A);
	public static final Style REDCROUTON = new Style(0xFFC0392B);

	final int backgroundColor;

	private Style(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
