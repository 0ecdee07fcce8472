/*
 * Holds the metadata of one song and exposes it only through getters, so its values are fixed once
 * the object is built. Each constructor fills a different subset of fields: the three longer forms
 * set title, album, artist, path, duration and both ids, and two of them also store either an
 * artwork Uri or a MIME type. The two-argument form sets only title and album. Any field a
 * constructor does not set keeps the Java default, which is null for references and 0 for the
 * longs.
 */
package com.obdevex.playit.Custom;

import android.net.Uri;

public class SongClass {
	private Uri ART;
	private long ALBUM_ID;
	private String SONG_TITLE, SONG_ALBUM, SONG_ARTIST,SONG_PATH, MIME_TYPE, SONG_GENRE;
	private long SONG_DURATION;
	private long SONG_ID;
	
	public SongClass(String songTitle, String songAlbum, String songArtist,
			String songPath, long songDuration, long album_id, long song_id, Uri art){
		SONG_TITLE=songTitle;
		SONG_ALBUM=songAlbum;
		SONG_ARTIST=songArtist;
		SONG_PATH=songPath;
		SONG_DURATION=songDuration;
		SONG_ID=song_id;
		ALBUM_ID=album_id;
		ART=art;

	}

    public SongClass(String songTitle, String songAlbum, String songArtist,
                     String songPath, long songDuration, long album_id, long song_id){
        SONG_TITLE=songTitle;
        SONG_ALBUM=songAlbum;
        SONG_ARTIST=songArtist;
        SONG_PATH=songPath;
        SONG_DURATION=songDuration;
        SONG_ID=song_id;
        ALBUM_ID=album_id;
    }
	
	public SongClass(String songTitle, String songAlbum, String songArtist,
			String songPath, long songDuration, long album_id, long song_id, String mime){
		SONG_TITLE=songTitle;
		SONG_ALBUM=songAlbum;
		SONG_ARTIST=songArtist;
		SONG_PATH=songPath;
		SONG_DURATION=songDuration;
		SONG_ID=song_id;
		ALBUM_ID=album_id;
		MIME_TYPE=mime;

	}
	
	/**
	 * Leaves artist, path and MIME type null, and duration and both ids at 0.
	 */
	public SongClass(String songTitle, String songAlbum){
		SONG_TITLE=songTitle;
		SONG_ALBUM=songAlbum;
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

	/**
	 * Null unless this object was built by the constructor that takes a Uri.
	 */
	public Uri getART() {
		return ART;
	}
	/**
	 * Null unless this object was built by the constructor that takes a MIME string.
	 */
	public String getMIME_TYPE() {
		return MIME_TYPE;
	}

}
