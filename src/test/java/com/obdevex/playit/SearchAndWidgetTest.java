/*
 * Checks the search screen opened from the main menu and the white home-screen widget. Search
 * filters the sample songs as the query changes. An empty query hides the results and shows a
 * placeholder, and a tapped result plays and opens the player. The widget test places a widget,
 * plays a song from the main list and reads the widget's views. Its button clicks reach the
 * service only as recorded starts, until deliverServiceStarts hands one on.
 */
package com.obdevex.playit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevex.playit.Activities.NowPlayingActivity;
import com.obdevex.playit.Activities.PlayItActivity;
import com.obdevex.playit.Activities.SearchActivity;
import com.obdevex.playit.Utilities.NowPlaying;
import com.obdevex.playit.Widgets.WidgetProviderWhite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchAndWidgetTest {

	@Test
	public void searchFiltersByTitleOrArtistAndPlaysAResult() throws Exception {
		Host.putSongs(Host.SAMPLE);
		PlayItActivity main = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		Ui.chooseMenuItem(main, R.id.menu_search);
		SearchActivity search = Ui.follow(main, SearchActivity.class);
		SearchView query = (SearchView) Ui.menu(search).findItem(R.id.action_search).getActionView();
		ListView results = (ListView) search.findViewById(R.id.search_list);
		View placeholder = search.findViewById(R.id.obdevex);
		assertEquals(View.VISIBLE, placeholder.getVisibility());

		// BEN in capitals matches Cold River by Ben Cole, whose title lacks it, so matching
		// ignores case and also looks at the artist.
		query.setQuery("BEN", false);
		assertEquals(Arrays.asList("Cold River", "Dust Road"), Ui.rows(results, R.id.songTitle));
		assertEquals(View.GONE, placeholder.getVisibility());
		// tide matches a single song, by its title.
		query.setQuery("tide", false);
		assertEquals(Collections.singletonList("Morning Tide"), Ui.rows(results, R.id.songTitle));
		// An empty query hides the results list and brings the placeholder back.
		query.setQuery("", false);
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, placeholder.getVisibility());

		query.setQuery("night", false);
		// Tapping the first result for night sets the playing song and records a play start; the
		// player screen it launched is then followed.
		Ui.tap(results, 0);
		assertEquals("Long Night", NowPlaying.SONG_PLAYING.getSONG_TITLE());
		assertEquals(MusicService.ACTION_PLAY, shadowOf(search).getNextStartedService().getAction());
		Ui.follow(search, NowPlayingActivity.class);
		// The search results offer the same long-press menu as the main list, and Add to queue
		// appends the song.
		assertEquals(Arrays.asList(search.getResources().getStringArray(R.array.context_menu)),
				Ui.longPressAndChoose(results, 0, "Add to queue"));
		assertEquals("Long Night", NowPlaying.QUEUE.get(NowPlaying.QUEUE.size() - 1).getSONG_TITLE());
	}

	/**
	 * The resource id the play button's drawable was created from, which tells the pause and play
	 * icons apart.
	 */
	private static int icon(View widget) {
		return shadowOf(((ImageView) widget.findViewById(R.id.widget_play)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void theWidgetShowsTheSongAndItsButtonsReachTheService() throws Exception {
		Host.putSongs(Host.SAMPLE);
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
		AppWidgetManager widgets = AppWidgetManager.getInstance(Ui.app());
		int id = Host.placeWidget(WidgetProviderWhite.class, R.layout.app_widget_white);
		// Before any song plays, the widget's song name is empty.
		assertEquals("", text(shadowOf(widgets).getViewFor(id), R.id.widget_song));

		PlayItActivity main = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		Ui.tap((ListView) main.findViewById(android.R.id.list), 1);
		Host.deliverServiceStarts(service);
		View widget = shadowOf(widgets).getViewFor(id);
		assertEquals("Cold River", text(widget, R.id.widget_song));
		assertEquals("Ben Cole", text(widget, R.id.widget_album));
		// While a song plays, the play button shows the pause icon.
		assertEquals(R.drawable.ic_action_playback_pause_blue, icon(widget));

		int[] buttons = {R.id.widget_play, R.id.widget_next, R.id.widget_prev};
		String[] actions = {MusicService.ACTION_PAUSE, MusicService.ACTION_NEXT, MusicService.ACTION_PREVIOUS};
		for (int i = 0; i < buttons.length; i++) {
			widget.findViewById(buttons[i]).performClick();
			Ui.idle();
			Intent start = shadowOf(Ui.app()).getNextStartedService();
			assertEquals(actions[i], start.getAction());
			// Only the pause start is delivered, so the service pauses; the next and previous
			// starts stay undelivered and playback stays paused.
			if (i == 0) {
				Ui.app().startService(start);
				Host.deliverServiceStarts(service);
				shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(id);
				widget = shadowOf(widgets).getViewFor(id); // keeps the song and its buttons
				// After the delivered pause, the rebuilt widget shows the play icon.
				assertEquals(R.drawable.ic_action_playback_play_blue, icon(widget));
				assertEquals("Cold River", text(widget, R.id.widget_song));
			}
		}
		widget.findViewById(R.id.widget_play).performClick(); // now paused
		Ui.idle();
		// Because playback is paused, the same button now sends play.
		assertEquals(MusicService.ACTION_PLAY, shadowOf(Ui.app()).getNextStartedService().getAction());
		// A click on the widget's body opens the main activity.
		widget.findViewById(R.id.widget_click).performClick();
		assertEquals(PlayItActivity.class.getName(),
				shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
	}
}
