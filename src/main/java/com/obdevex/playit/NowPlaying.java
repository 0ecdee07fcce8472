/*
 * Static current song and queue shared across the app; position() finds the playing song's queue
 * index by comparing song ids.
 */
package com.obdevex.playit;

import java.util.ArrayList;

public class NowPlaying {

	static SongClass SONG_PLAYING = null;
	static ArrayList<SongClass> QUEUE = null;
	
	public static int position() //finds the position of current song in queue
	{
		int pos = 0;
		for(int i=0;i<QUEUE.size();i++)
		{
			if(QUEUE.get(i).getSONG_ID() == SONG_PLAYING.getSONG_ID())
			{
				pos = i;
				break;
			}
		}
		// Stays 0 when no id matches, the same as the first slot.
		return pos;
	}
	
	public static void changeSong(int pos)
	{
		NowPlaying.SONG_PLAYING = NowPlaying.QUEUE.get(pos);
	}
}
