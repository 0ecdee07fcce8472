package com.obdevex.playit.Utilities;

import com.obdevex.playit.Custom.SongClass;

import java.util.ArrayList;

/**
 * NowPlaying class is used to hold data about the current song being played and
 * the queue of the songs
 */
public class NowPlaying {

	// SONG_PLAYING is the current song being played
	public static SongClass SONG_PLAYING;

	// QUEUE is an arrayList which contains the queue of the songs to be played
	public static ArrayList<SongClass> QUEUE = null;

	public static int SONG_PLAYING_POSITION = 0;

	public NowPlaying() {

	}

	/**
	 * Matches by song id. Returns 0 when nothing matches, the same as the first slot. QUEUE and
	 * SONG_PLAYING must be set.
	 */
	public static int position() {
		int pos = 0;
		for (int i = 0; i < QUEUE.size(); i++) {
			if (QUEUE.get(i).getSONG_ID() == SONG_PLAYING.getSONG_ID()) {
				pos = i;
				break;
			}
		}

		return pos;
	}

	/**
	 * pos must lie within the queue.
	 */
	public static void changeSong(int pos) {
		SONG_PLAYING = QUEUE.get(pos);

	}

	/**
	 * Replaces any earlier queue with a fresh list in array order.
	 */
	public static void createQueue(SongClass[] mSongs) {
		QUEUE = new ArrayList<SongClass>();
		for (int i = 0; i < mSongs.length; i++) {
			QUEUE.add(mSongs[i]);
		}

	}
}
