/*
 * Runs as a JUnit test only to get Robolectric's Android environment. The songs are loaded before
 * the activity is built, so its first query finds them. The main looper then runs 500 ms of posted
 * work, and only after that are the action bar, the list rows and the now-playing bar read and the
 * window drawn. Output goes to standard out: the title, one line per tab, then the song rows or
 * the no-song text.
 */
package com.obdevex.playit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevex.playit.Activities.PlayItActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (see README): under Robolectric, puts the songs of the list file named by -Dsongs
 * into the media store, launches the real PlayItActivity, prints what its screen shows and saves
 * a PNG of it as target/playit-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayItStart {

	@Test
	public void start() throws Exception {
		// Without -Dsongs, the bundled sample list is used.
		Host.putSongs(System.getProperty("songs", Host.SAMPLE));
		PlayItActivity activity = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		ActionBar bar = activity.getSupportActionBar();
		System.out.println("== " + bar.getTitle());
		for (int i = 0; i < bar.getTabCount(); i++)
			System.out.println((i == bar.getSelectedNavigationIndex() ? "[tab] " : " tab  ")
					+ bar.getTabAt(i).getText());
		ListView songs = (ListView) activity.findViewById(android.R.id.list);
		if (songs == null) // the no_song layout
			System.out.println(((TextView) ((ViewGroup) activity.findViewById(android.R.id.content))
					.getChildAt(0)).getText());
		else
			for (int i = 0; i < songs.getAdapter().getCount(); i++) {
				// Each row is built fresh from the adapter, so every song prints, not only the
				// rows laid out on screen.
				View row = songs.getAdapter().getView(i, null, songs);
				System.out.println("  " + ((TextView) row.findViewById(R.id.songTitle)).getText()
						+ "  -  " + ((TextView) row.findViewById(R.id.songArtist)).getText());
			}
		// A missing bar counts as hidden.
		View nowPlaying = activity.findViewById(R.id.bar);
		System.out.println("now-playing bar: " + (nowPlaying != null
				&& nowPlaying.getVisibility() == View.VISIBLE ? "shown" : "hidden"));

		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw real pixels into the bitmap.
		root.draw(new Canvas(shot));
		// The target directory must already exist, or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/playit-main.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/playit-main.png");
	}
}
