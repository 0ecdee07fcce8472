/*
 * Checks the long-press menu of the main song list. With a song playing, it tests Play next, Add
 * to queue and Share; with nothing playing, both queue actions must refuse. The first test creates
 * the service and plays a song before opening the menu. The second builds no service and plays
 * nothing.
 */
package com.obdevex.playit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.obdevex.playit.Activities.PlayItActivity;
import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.Utilities.NowPlaying;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QueueActionsTest {

	@Test
	public void theSongsContextMenuQueuesAndShares() throws Exception {
		Host.putSongs(Host.SAMPLE);
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
		PlayItActivity activity = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		ListView songs = (ListView) activity.findViewById(android.R.id.list);
		Ui.tap(songs, 1); // Cold River plays
		Host.deliverServiceStarts(service);
		// library keeps the queue as it stood after the tap, in the same order as the list rows,
		// so a row number picks its song.
		SongClass[] library = NowPlaying.QUEUE.toArray(new SongClass[0]);
		ArrayList<SongClass> queue = new ArrayList<>(NowPlaying.QUEUE);

		// longPressAndChoose returns the titles of the menu that opened, which must match the
		// context_menu array.
		assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.context_menu)),
				Ui.longPressAndChoose(songs, 3, "Play next"));
		// Play next on row 3 puts that song at index 2, straight after Cold River at index 1, so
		// the next action then plays Long Night.
		queue.add(2, library[3]);
		assertEquals(queue, NowPlaying.QUEUE);
		activity.startService(new Intent(MusicService.ACTION_NEXT).setPackage(activity.getPackageName()));
		Host.deliverServiceStarts(service);
		assertEquals("Long Night", NowPlaying.SONG_PLAYING.getSONG_TITLE());

		Ui.longPressAndChoose(songs, 0, "Add to queue");
		// assertSame requires the very song object from the library at the end of the queue.
		assertSame(library[0], NowPlaying.QUEUE.get(NowPlaying.QUEUE.size() - 1));

		Ui.longPressAndChoose(songs, 2, "Share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose stream is the file URI built from row 2's song
		// path.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(library[2].getSONG_PATH())), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withNoSongPlayingTheQueueActionsRefuse() throws Exception {
		Host.putSongs(Host.SAMPLE);
		PlayItActivity activity = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		ListView songs = (ListView) activity.findViewById(android.R.id.list);
		ArrayList<SongClass> queue = new ArrayList<>(NowPlaying.QUEUE);
		// No service was built and no row was tapped, so nothing is playing.
		String refusal = activity.getString(R.string.no_queue);
		assertFalse(Ui.shows(activity, refusal));
		Ui.longPressAndChoose(songs, 2, "Play next");
		assertTrue(Ui.shows(activity, refusal));
		Ui.longPressAndChoose(songs, 2, "Add to queue");
		// Add to queue refuses too: the queue still equals its earlier snapshot.
		assertEquals(queue, NowPlaying.QUEUE);
	}
}
