/*
 * Drives the launched main screen under Robolectric: checks its tabs, pages and title-sorted song
 * list, the empty-store placeholder, and that tapping a song, album or artist sets NowPlaying's
 * queue and song and starts MusicService playing. Host loads the songs and resets the app's
 * statics before each launch. Robolectric only records service starts, and they reach the service
 * only when Host.deliverServiceStarts runs, so each test delivers them itself before checking the
 * player.
 */
package com.obdevex.playit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevex.playit.Activities.AlbumViewActivity;
import com.obdevex.playit.Activities.ArtistViewActivity;
import com.obdevex.playit.Activities.NowPlayingActivity;
import com.obdevex.playit.Activities.PlayItActivity;
import com.obdevex.playit.Activities.SearchActivity;
import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.Fragments.AlbumFragment;
import com.obdevex.playit.Fragments.ArtistFragment;
import com.obdevex.playit.Utilities.NowPlaying;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The five sample song titles in alphabetical order; the songs tab and the queue built from it
	 * must match this order.
	 */
	private static final List<String> BY_TITLE = Arrays.asList(
			"Afterglow", "Cold River", "Dust Road", "Long Night", "Morning Tide");

	/**
	 * Created in launch before the activity, so recorded starts have a service to go to.
	 */
	private ServiceController<MusicService> service;

	/** The main screen as the launcher starts it, with the sample songs in the media store. */
	private PlayItActivity launch() throws Exception {
		Host.putSongs(Host.SAMPLE);
		service = Robolectric.buildService(MusicService.class).create();
		return Robolectric.buildActivity(PlayItActivity.class).setup().get();
	}

	private static List<String> titles(List<SongClass> songs) {
		List<String> titles = new ArrayList<>();
		for (SongClass song : songs)
			titles.add(song.getSONG_TITLE());
		return titles;
	}

	@Test
	public void showsTheThreeTabsAndTheSongsByTitle() throws Exception {
		PlayItActivity activity = launch();
		ActionBar bar = activity.getSupportActionBar();
		String[] names = activity.getResources().getStringArray(R.array.tabs_titles);
		// The tabs must follow the tabs_titles array in both count and order, as the pager's pages
		// do.
		assertEquals(names.length, bar.getTabCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], bar.getTabAt(i).getText());
		ListView songs = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(BY_TITLE, Ui.rows(songs, R.id.songTitle));
		// Nothing has played since putSongs cleared NowPlaying, so the now-playing bar is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.bar).getVisibility());
	}

	@Test
	public void withNoSongsShowsNoSong() throws Exception {
		// An empty list file inserts no row, so the media store stays empty.
		File empty = File.createTempFile("songs", ".tsv");
		Host.putSongs(empty.getPath());
		PlayItActivity activity = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		// With no songs, the activity shows the no_song text as its content instead of the pager.
		assertNull(activity.findViewById(R.id.pager));
		TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.no_song), shown.getText().toString());

		// Its menu still offers Search: a typed letter finds no rows and the placeholder stays.
		Ui.chooseMenuItem(activity, R.id.menu_search);
		SearchActivity search = Ui.follow(activity, SearchActivity.class);
		((SearchView) Ui.menu(search).findItem(R.id.action_search).getActionView()).setQuery("a", false);
		assertEquals(View.GONE, search.findViewById(R.id.search_list).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.obdevex).getVisibility());
	}

	@Test
	public void tabsAndPagesMoveTogether() throws Exception {
		PlayItActivity activity = launch();
		ActionBar bar = activity.getSupportActionBar();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Selecting tab 2 must move the pager to page 2, and moving the pager to page 1 must
		// select tab 1.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
	}

	@Test
	public void tappingASongPlaysItWithTheWholeListAsQueue() throws Exception {
		PlayItActivity activity = launch();
		// Row 1 in title order is Cold River.
		Ui.tap((ListView) activity.findViewById(android.R.id.list), 1);
		assertEquals("Cold River", NowPlaying.SONG_PLAYING.getSONG_TITLE());
		assertEquals(BY_TITLE, titles(NowPlaying.QUEUE));
		Ui.follow(activity, NowPlayingActivity.class);

		// The tap recorded exactly one service start; delivering it makes the service prepare and
		// start that song's file.
		assertEquals(1, Host.deliverServiceStarts(service));
		assertEquals(MusicService.State.Playing, MusicService.mState);
		assertEquals(DataSource.toDataSource(NowPlaying.SONG_PLAYING.getSONG_PATH()),
				shadowOf(MusicService.mPlayer).getDataSource());

		// Back on the main screen, the now-playing bar shows the song and opens the player.
		activity = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bar).getVisibility());
		assertEquals("Cold River", ((TextView) activity.findViewById(R.id.np_song)).getText().toString());
		assertEquals("Ben Cole", ((TextView) activity.findViewById(R.id.np_artist)).getText().toString());
		activity.findViewById(R.id.bar_layout).performClick();
		Ui.follow(activity, NowPlayingActivity.class);
		activity.findViewById(R.id.np_play).performClick();
		// While a song plays, the play button asks the service to pause; the start is only
		// recorded, not delivered.
		assertEquals(MusicService.ACTION_PAUSE, shadowOf(activity).getNextStartedService().getAction());
	}

	/**
	 * On the given tab, checks the grid's cells, taps one, and in the screen it opens checks the
	 * songs: a tap plays with that screen's songs as the queue. Zephyr Line, a third song of
	 * Northbound by Ben Cole, is added first: after the last row is put next in the queue, a tap on
	 * the second row still plays the second row's song.
	 */
	private void openCellAndPlayFromIt(int tab, Class<? extends Fragment> grid, List<String> cells,
			int cell, Class<? extends Activity> screen, List<String> songs) throws Exception {
		File zephyr = File.createTempFile("songs", ".tsv");
		Files.write(zephyr.toPath(), Collections.singletonList("Zephyr Line\tBen Cole\tNorthbound\t2\t200000"));
		// Zephyr Line goes in first, and launch's putSongs then adds the five sample songs beside
		// it, giving six in the store.
		Host.putSongs(zephyr.getPath());
		PlayItActivity activity = launch();
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		// Lets the pager create the newly selected page's fragment before it is looked up.
		Ui.idle();
		GridView gridView = (GridView) Ui.fragment(activity, grid).getView().findViewById(R.id.gridView);
		assertEquals(cells, Ui.rows(gridView, R.id.grid_name));
		gridView.getAdapter().getView(cell, null, gridView).findViewById(R.id.grid_selector_bg).performClick();

		Activity opened = Ui.follow(activity, screen);
		ListView list = (ListView) opened.findViewById(R.id.album_activity_list);
		assertEquals(songs, Ui.rows(list, R.id.songTitle));
		Ui.tap(list, 0);
		// The queue holds the opened screen's songs, not the whole library.
		assertEquals(songs, titles(NowPlaying.QUEUE));
		Ui.follow(opened, NowPlayingActivity.class);
		assertEquals(1, Host.deliverServiceStarts(service));
		// Row 2, Zephyr Line, is put next in the queue through its long-press menu.
		Ui.longPressAndChoose(list, 2, "Play next");
		Ui.tap(list, 1);
		assertEquals(songs.get(1), NowPlaying.SONG_PLAYING.getSONG_TITLE());
		// The tap rebuilds the queue from the screen, so the copy that Play next inserted does not
		// remain.
		assertEquals(songs, titles(NowPlaying.QUEUE));
		// Each tap records one start of its own.
		assertEquals(1, Host.deliverServiceStarts(service));
		assertEquals(MusicService.State.Playing, MusicService.mState);
	}

	@Test
	public void anAlbumCellOpensThatAlbumAndPlaysFromIt() throws Exception {
		// Cell 2 of the alphabetical album grid is Northbound: the sample songs Cold River and
		// Dust Road, plus Zephyr Line.
		openCellAndPlayFromIt(1, AlbumFragment.class, Arrays.asList("Echoes", "First Light", "Northbound"),
				2, AlbumViewActivity.class, Arrays.asList("Cold River", "Dust Road", "Zephyr Line"));
	}

	@Test
	public void anArtistCellOpensThatArtistAndPlaysFromIt() throws Exception {
		// Cell 1 is Ben Cole, whose songs here are the same three as Northbound's.
		openCellAndPlayFromIt(2, ArtistFragment.class, Arrays.asList("Ana Reyes", "Ben Cole", "Cara Lin"),
				1, ArtistViewActivity.class, Arrays.asList("Cold River", "Dust Road", "Zephyr Line"));
	}
}
