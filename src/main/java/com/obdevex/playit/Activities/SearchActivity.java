/*
 * Search screen. A SearchView in the action bar sends each query change into a case-insensitive
 * substring match against every song's title and artist, and the matches replace a placeholder
 * image with a themed list. Tapping a result makes it the current song, sends PLAY to the music
 * service and opens NowPlayingActivity. A long press opens a context menu to play the song next,
 * append it to the queue or share its file. searchList holds the matches in row order, so list
 * positions index it directly for both clicks and the context menu.
 */
package com.obdevex.playit.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.Menu.ContextMenuValues;
import com.obdevex.playit.MusicService;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.MusicUtils;
import com.obdevex.playit.Utilities.NowPlaying;
import com.obdevex.playit.Utilities.XMLValues;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class SearchActivity extends ActionBarActivity implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener {
	ListView lvSearch;
	ImageView im;
	/**
	 * Songs that match the last query, in the same order as the adapter rows; rebuilt on every
	 * search.
	 */
	public ArrayList<SongClass> searchList;
	XMLValues xmlValues;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xmlValues = new XMLValues(getApplicationContext());
		// The theme is set before setContentView so the inflated views pick it up.
		setUserTheme();
		setContentView(R.layout.test);
		setBG();
		lvSearch = (ListView) findViewById(R.id.search_list);
		im = (ImageView) findViewById(R.id.obdevex);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Background by theme value: grey for 0 and 2, the bar colour for 1; other values keep the
	 * layout's own background.
	 */
	private void setBG() {
		View v = findViewById(R.id.search_ll);
		switch (xmlValues.getDark()) {
			case 0:
				v.setBackgroundResource(R.color.grey);
				break;
			case 1:
				v.setBackgroundResource(R.color.bar);
				break;
			case 2:
				v.setBackgroundResource(R.color.grey);
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);

		// Expand the search item and set up its SearchView
		MenuItem search = menu.findItem(R.id.action_search);
		// The search item is expanded and focused at once, so the query field is open as soon as
		// the screen appears.
		search.expandActionView();
		SearchView searchView;
		// On API level HONEYCOMB or lower the action view is fetched through MenuItemCompat; newer
		// levels read it from the menu item directly.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB)
			searchView = (SearchView) MenuItemCompat.getActionView(search);
		else
			searchView = (SearchView) menu.findItem(R.id.action_search)
					.getActionView();
		searchView.setQueryHint(getResources().getString(R.string.search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setFocusable(true);
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Runs on every non-empty query change and on submit, and reloads the full library each time.
	 */
	private void setSearchResult(String constraint) {
		// get all the songs available in device
		final SongClass song[] = new MusicRetriever(getContentResolver())
				.getSongList("title");
		//actually gets the songs sorted by title
		// An empty library gives null: no rows, and the placeholder stays.
		if (song == null) return;
		searchList = new ArrayList<SongClass>();
		final List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// The whole title-sorted library, not only the matches, is handed to
		// NowPlaying.createQueue before filtering.
		NowPlaying.createQueue(song);
		for (int i = 0; i < song.length; i++) {

			String titleSong = song[i].getSONG_TITLE();
			String artistSong = song[i].getSONG_ARTIST();
			// Case-insensitive substring match on title or artist: the query "ab" matches the
			// title "Fabric" and the artist "ABBA". The row map and the searchList entry are added
			// together, which keeps their indices aligned.
			if (titleSong.toLowerCase().contains(constraint.toLowerCase())
					|| artistSong.toLowerCase().contains(
							constraint.toLowerCase())) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", song[i].getSONG_TITLE());
				map.put("artist", song[i].getSONG_ARTIST());
				searchList.add(song[i]);
				data.add(map);
			}
		}
		lvSearch.setVisibility(View.VISIBLE);
		im.setVisibility(View.GONE);
		String from[] = { "title", "artist" };
		int to[] = { R.id.songTitle, R.id.songArtist };
		lvSearch.setFastScrollEnabled(true);
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.item_layout, from, to) {
			// Reuses a recycled row when one is given, then sets text, fonts and theme colours
			// again, because a recycled row keeps the previous row's styling. Every call starts a
			// 450 ms fade-in, so rows also fade in when scrolled back into view.
			@Override
			public View getView(int pos, View inView, ViewGroup parent) {
				View v = inView;
				if (v == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = inflater.inflate(R.layout.item_layout, null);

				}
                TextView tv;
				tv = (TextView) v.findViewById(R.id.songTitle);
				tv.setText(data.get(pos).get("title"));
				if (xmlValues.getFontSettings())
					tv.setTypeface(XMLValues.fonts.get("sans"));
				tv = (TextView) v.findViewById(R.id.songArtist);
				tv.setText(data.get(pos).get("artist"));
				if (xmlValues.getFontSettings())
					tv.setTypeface(XMLValues.fonts.get("roboLight"));
				if (xmlValues.getDark() == 1) {
					TextView tvT = (TextView) v.findViewById(R.id.songTitle);
					TextView tvA = (TextView) v.findViewById(R.id.songArtist);
					tvT.setTextColor(getResources().getColor(R.color.white));
					tvA.setTextColor(getResources().getColor(R.color.white));
				}
				switch (xmlValues.getDark()) {
					case 0:
						v.setBackgroundResource(R.drawable.list_selector_blue);
						break;
					case 1:
						v.setBackgroundResource(R.drawable.list_selector_green);
						break;
					case 2:
						v.setBackgroundResource(R.drawable.list_selector_red);
						break;
					default:
						break;
				}
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				AlphaAnimation slide = new AlphaAnimation(0, 1);
				slide.setDuration(450);
				v.startAnimation(slide);
				return v;
			}
		};
		lvSearch.setAdapter(adapter);
		//Respond to click event on the list item/
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes searchList directly. The state is set to Stopped before
				// PLAY is sent; NowPlayingActivity then opens with SINGLE_TOP, which reuses it if
				// it is already on top, and a slide-up transition.
				NowPlaying.SONG_PLAYING = searchList.get(position);
				Intent intent = new Intent(getApplicationContext(),
						NowPlayingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				MusicService.mState = MusicService.State.Stopped;
				startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(getPackageName()));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lvSearch);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		setSearchResult(query);
		// Returning false lets the SearchView carry out its default submit handling as well.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Clearing the text hides the list and brings back the placeholder image; onClose does the
		// same.
		if (!newText.isEmpty()) {
			setSearchResult(newText);
		} else {
			lvSearch.setVisibility(View.GONE);
			im.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onClose() {
		lvSearch.setVisibility(View.GONE);
		im.setVisibility(View.VISIBLE);
		return false;
	}

	private void setUserTheme() {
		switch (xmlValues.getDark()) {
		case 0:
			setTheme(R.style.Theme_Actionbar_blue);
			break;
		case 1:
			setTheme(R.style.Theme_Actionbar_green);
			break;
		case 2:
			setTheme(R.style.Theme_Actionbar_red);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; goto parent activity.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Queue position captured when the context menu opens. It is updated only while a song is set
	 * as playing, so otherwise it keeps its previous value, which is 0 before the first update.
	 */
	private int mSongPosition;
	private SongClass mSongSelected;

	//this ContextMenu contains three options : Play Next/ Add to Queue/ Share
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		String menu_items[] = getResources().getStringArray(R.array.context_menu);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position indexes searchList, which matches the adapter rows one for one.
		mSongSelected = searchList.get(info.position);
		if (NowPlaying.SONG_PLAYING != null)
			mSongPosition = NowPlaying.position();
		// groupId, itemId, order, title
		menu.add(0, ContextMenuValues.PLAY_NEXT, 0, menu_items[0]);//plays selected song immediately after the song playing now
		menu.add(0, ContextMenuValues.ADD_TO_QUEUE, 0, menu_items[1]);// adds to the end of queue
		menu.add(0, ContextMenuValues.SHARE, 0, menu_items[2]);// shares the song
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ContextMenuValues.PLAY_NEXT:
			// A captured position of -1 shows the no_queue message instead of changing the queue;
			// ADD_TO_QUEUE makes the same check.
			if (mSongPosition == -1) {
				Crouton.showText(this, R.string.no_queue, Style.BLACKCROUTON);
				break;
			}
			MusicUtils.playNext(mSongSelected, mSongPosition);
			break;
		case ContextMenuValues.ADD_TO_QUEUE:
			if (mSongPosition == -1) {
				Crouton.showText(this, R.string.no_queue, Style.BLACKCROUTON);
				break;
			}
			MusicUtils.addToQueue(mSongSelected);
			break;
		case ContextMenuValues.SHARE:
			// Shares the song by its file path, parsed as a Uri.
			MusicUtils.share(Uri.parse(mSongSelected.getSONG_PATH()), this);
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}
}
