/*
 * Stand-in for the Crouton library in the variant this app was written against, whose Style
 * holds the app's own BLACKCROUTON, BLUECROUTON, GREENCROUTON and REDCROUTON styles. The served
 * Crouton has no such styles, so this small replacement, written for this project from its
 * callers, takes its place with only the members they call: a crouton is a coloured text bar
 * shown over the top of the activity's content for a few seconds.
 */
package de.keyboardsurfer.android.widget.crouton;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Crouton {

	private static final long DURATION_MS = 3000;
	private final Activity activity;
	private final CharSequence text;
	private final Style style;

	private Crouton(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		this.text = text;
		this.style = style;
	}

	public static Crouton makeText(Activity activity, int textResourceId, Style style) {
		return new Crouton(activity, activity.getText(textResourceId), style);
	}

	public static void showText(Activity activity, CharSequence text, Style style) {
		new Crouton(activity, text, style).show();
	}

	public static void showText(Activity activity, int textResourceId, Style style) {
		makeText(activity, textResourceId, style).show();
	}

	public void show() {
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		final TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(style.backgroundColor);
		view.setGravity(Gravity.CENTER);
		view.setPadding(16, 16, 16, 16);
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				content.removeView(view);
			}
		}, DURATION_MS);
	}
}
