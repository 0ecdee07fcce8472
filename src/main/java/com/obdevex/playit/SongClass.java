/*
 * Plain holder for one song's metadata, filled only by its constructors and read through getters.
 * Fields a constructor skips stay null or 0. Nothing assigns the genre, so getSONG_GENRE always
 * returns null.
 */
package com.obdevex.playit;

import android.net.Uri;

public class SongClass {

	private String SONG_TITLE,SONG_ALBUM,SONG_ARTIST,SONG_GENRE,SONG_PATH; // TODO Can Add Genre
	private long SONG_DURATION,SONG_ID,ALBUM_ID;
	private Uri ART;
    private String MIME_TYPE;

	/**
	 * Only constructor that sets the art Uri; note that albumId comes before songId in every
	 * long-taking constructor.
	 */
	public SongClass(String SONG_TITLE,String SONG_ALBUM,String SONG_ARTIST,String SONG_PATH,long SONG_DURATION,long ALBUM_ID,long SONG_ID, Uri ART)
	{
		this.SONG_TITLE = SONG_TITLE;
		this.SONG_ALBUM = SONG_ALBUM;
		this.SONG_ARTIST = SONG_ARTIST;
		this.SONG_PATH = SONG_PATH;
		this.SONG_DURATION = SONG_DURATION;
		this.SONG_ID = SONG_ID;
		this.ALBUM_ID = ALBUM_ID;
		this.ART = ART;
	}

	public SongClass(String SONG_TITLE,String SONG_ALBUM,String SONG_ARTIST,String SONG_PATH,long SONG_DURATION,long ALBUM_ID,long SONG_ID) {
		this.SONG_TITLE = SONG_TITLE;
		this.SONG_ALBUM = SONG_ALBUM;
		this.SONG_ARTIST = SONG_ARTIST;
		this.SONG_PATH = SONG_PATH;
		this.SONG_DURATION = SONG_DURATION;
		this.SONG_ID = SONG_ID;
		this.ALBUM_ID = ALBUM_ID;
	}

    /**
     * Sets the MIME type but leaves the art Uri null, unlike the first constructor.
     */
    public SongClass(String title, String album, String artist, String path, long duration, long albumId, long songId, String mime_type) {
        this.SONG_TITLE = title;
        this.SONG_ALBUM = album;
        this.SONG_ARTIST = artist;
        this.SONG_PATH = path;
        this.SONG_DURATION = duration;
        this.SONG_ID = songId;
        this.ALBUM_ID = albumId;
        this.MIME_TYPE = mime_type;
    }

    /**
     * Leaves path, duration and both ids unset, so such a song has id 0 wherever songs are
     * compared by id.
     */
    public SongClass(String title,String album)
	{
		this.SONG_TITLE = title;
		this.SONG_ALBUM = album;
	}

	public String getSONG_TITLE() {
		return SONG_TITLE;
	}

	public String getSONG_ALBUM() {
		return SONG_ALBUM;
	}

	public String getSONG_ARTIST() {
		return SONG_ARTIST;
	}

	public String getSONG_GENRE() {
		return SONG_GENRE;
	}

	public long getSONG_DURATION() {
		return SONG_DURATION;
	}

	public String getSONG_PATH() {
		return SONG_PATH;
	}

	public long getSONG_ID() {
		return SONG_ID;
	}

	public long getALBUM_ID() {
		return ALBUM_ID;
	}

	public Uri getART() {
		return ART;
	}

    public String getMIME_TYPE() {
        return MIME_TYPE;
    }
}
