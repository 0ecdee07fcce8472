/*
 * Lists every audio track that MusicRetriever finds, sorted by title, showing each title and
 * artist, and starts playback of a tapped track. onCreateView loads the songs into mSongs, copies
 * them into the shared NowPlaying queue, and binds them through a SimpleAdapter whose rows are
 * styled from XMLValues preferences. onActivityCreated runs after that and wires a tap to rebuild
 * the queue, set NowPlaying.SONG_PLAYING, mark MusicService as stopped, send the PLAY action and
 * open NowPlayingActivity. A long press records the chosen song and the playing song's queue
 * position in fields that onContextItemSelected then uses for play next, add to queue or share.
 */
package com.obdevex.playit.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdevex.playit.Activities.NowPlayingActivity;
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

/**
 * This Fragment holds the ListView of the on device songList
 */
/*ListView to Load all the Songs on the device,The Listview on Click Starts the NowPlayingActivity
* */
public class SongListFragment extends ListFragment {

	/**
	 * Songs in the same order as the list rows, so an adapter position indexes straight into this
	 * array; null when the device has no songs, because getSongList turns an empty result into
	 * null.
	 */
	SongClass[] mSongs;
	/**
	 * Song under the last long press, set in onCreateContextMenu and read in
	 * onContextItemSelected.
	 */
	SongClass mSongSelected;
	/**
	 * Queue index of the playing song at a long press; it stays -1 until a long press happens
	 * while a song is playing, and -1 makes the queue actions show a notice instead.
	 */
	int mSongPosition=-1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Besides reading preferences, this constructor reloads the static fonts map that getView
		// reads below.
		final XMLValues xmlValues = new XMLValues(getActivity()
				.getApplicationContext());

		final MusicRetriever musicRetriever = new MusicRetriever(
				getActivity().getContentResolver());
		// "title" is passed to MediaStore as the sort order, so rows come back ordered by song
		// title.
		mSongs = musicRetriever.getSongList("title");

		// When no songs were found no adapter is set, so the list has no rows to tap or
		// long-press.
		if (mSongs != null) {
			// One map per song, keyed by the same "title" and "artist" names listed in from below.
			final List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

			for (int i = 0; i < mSongs.length; i++) {
				HashMap<String, String> hm = new HashMap<String, String>();

				hm.put("title", mSongs[i].getSONG_TITLE());
				hm.put("artist", mSongs[i].getSONG_ARTIST());

				data.add(hm);
			}

			// Adding the Songs to Queue
			NowPlaying.createQueue(mSongs);

			// Each from entry fills the view at the same index of to: "title" goes to songTitle
			// and "artist" to songArtist.
			String[] from = { "title", "artist" };
			int[] to = { R.id.songTitle, R.id.songArtist };

			setListAdapter(new SimpleAdapter(getActivity(), data,
					R.layout.item_layout, from, to) {

				// Replaces the adapter's own binding: it reuses inView when given, otherwise
				// inflates item_layout, then sets text, fonts, colours and selector on every call,
				// because a recycled row still carries whatever the previous bind left on it.
				public View getView(int pos, View inView, ViewGroup parent) {
					View v = inView;

					if (v == null) {
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						v = inflater.inflate(R.layout.item_layout, null);

					}
					// Loading and Setting Up the Typefaces
					TextView tv = (TextView) v.findViewById(R.id.songTitle);
					tv.setText(data.get(pos).get("title"));
					// getFontSettings defaults to true, so the custom typefaces apply unless the
					// "fonts" preference has been saved as false.
					if (xmlValues.getFontSettings()) {
						tv.setTypeface(XMLValues.fonts.get("sans"));
					}

					TextView tvs = (TextView) v.findViewById(R.id.songArtist);
					tvs.setText(data.get(pos).get("artist"));
					if (xmlValues.getFontSettings()) {
						tvs.setTypeface(XMLValues.fonts.get("roboLight"));
					}

					// If the theme selected is dark, make the text white 
					if (xmlValues.getDark()== 1){
						// Only index 1 of themes_key turns the text white; other themes keep the
						// colour from the layout.
						tv.setTextColor(getResources().getColor(R.color.white));
						tvs.setTextColor(getResources().getColor(R.color.white));
					}
					
					// Setting up highlighted background for the selectors based on the theme 
					switch (xmlValues.getDark()) {
					
					// getDark returns the index of the saved theme in themes_key, or 0 when none
					// is saved; for example, a saved theme matching the third entry gives 2 and
					// the red selector. An index above 2 matches no case and leaves the background
					// unchanged.
					case 0:
						v.setBackgroundResource(R.drawable.list_selector_blue);
						break;
					case 1:
						v.setBackgroundResource(R.drawable.list_selector_green);
						break;
					
					case 2:
						v.setBackgroundResource(R.drawable.list_selector_red);
						break;
					}
					
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay()
							.getMetrics(metrics);

					// Animation for Listview
					Animation animation = new AlphaAnimation(0.0f, 1.0f);
					// A 50 ms fade from transparent to opaque runs each time a row is bound,
					// including rows bound while scrolling.
					animation.setDuration(50);

					v.startAnimation(animation);

					return v;
				}
			});
		}

		// ListFragment builds its default list view here; the adapter set above is attached once
		// that view exists.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setFastScrollEnabled(true);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds NowPlaying.QUEUE from the full list and replaces any earlier queue, so
				// the tapped row's position is also its index in the queue.
				NowPlaying.createQueue(mSongs);
				NowPlaying.SONG_PLAYING = mSongs[position];

				Intent in = new Intent(getActivity().getApplicationContext(),
						NowPlayingActivity.class);

				// REORDER_TO_FRONT brings an existing NowPlayingActivity forward instead of
				// stacking a new copy.
				in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Log.i("LISTSONG","debug: Song "+mSongs[position].getSONG_TITLE());
				// The queue and SONG_PLAYING are already set when the service state is forced to
				// Stopped and the PLAY action is sent; setPackage keeps that action inside this
				// app.
				MusicService.mState = MusicService.State.Stopped;
				getActivity().startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(getActivity().getPackageName()));
				
				startActivity(in);
				getActivity().overridePendingTransition(
						R.anim.slide_in_up, R.anim.slide_out_up);
				
				
			}

		});

		// Long Click Menu 
		this.registerForContextMenu(getListView());

	}

	// Creating Context Menu
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		String[] strs = getResources().getStringArray(R.array.context_menu);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// info.position is the row's adapter position, which is also its index in mSongs.
		mSongSelected = mSongs[info.position];
		// position() returns the queue index whose song id matches the playing song, or 0 when
		// none matches; with nothing playing, mSongPosition keeps its earlier value.
		if (NowPlaying.SONG_PLAYING != null) {
			mSongPosition = NowPlaying.position();
		}
		// Item ids come from ContextMenuValues so that onContextItemSelected can switch on them;
		// the titles are the first three entries of the context_menu array.
		menu.add(0, ContextMenuValues.PLAY_NEXT, 0, strs[0]);
		menu.add(0, ContextMenuValues.ADD_TO_QUEUE, 0, strs[1]);
		menu.add(0, ContextMenuValues.SHARE, 0, strs[2]);

	}

	// Perform context action with this method
	public boolean onContextItemSelected(MenuItem item) {
		boolean onOptionSelected;
		switch (item.getItemId()) {

		case ContextMenuValues.PLAY_NEXT:
			// -1 means no song was playing at any long press so far, so a notice is shown instead
			// of changing the queue.
			if (mSongPosition == -1){
				Crouton.showText(getActivity(), R.string.no_queue, Style.BLACKCROUTON);
			
			}
			else {
				// The playing song's queue index is passed along with the selected song.
				MusicUtils.playNext(mSongSelected, mSongPosition);
			}
			
			onOptionSelected = true;
			break;

		case ContextMenuValues.ADD_TO_QUEUE:
			if (mSongPosition == -1){
				Crouton.showText(getActivity(), R.string.no_queue, Style.BLACKCROUTON);
			
			}
			else{
				MusicUtils.addToQueue(mSongSelected);
			}
			onOptionSelected = true;
			break;

		case ContextMenuValues.SHARE:
			// Share does not depend on the queue, so it runs even when nothing is playing; the
			// song's file path is parsed into the Uri that is handed over.
			MusicUtils.share(Uri.parse(mSongSelected.getSONG_PATH()), getActivity());
			onOptionSelected = true;
			break;

		default:
			// Ids this fragment did not add go to the framework's default handling.
			onOptionSelected =  super.onContextItemSelected(item);
			break;
		}

		return onOptionSelected;
	}
	
}
