package com.obdevex.playit.Utilities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.obdevex.playit.Custom.SongClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* This class is used for loading all the data from the user device and then creating SongClass based on this */

public class MusicRetriever extends Activity {
	final String TAG = "MusicRetriever";
	ContentResolver mContentResolver;
	List<SongClass> mSong = new ArrayList<SongClass>();

	// Constructor
	public MusicRetriever(ContentResolver cr) {

		mContentResolver = cr;

	}

	/**
	 * managedQuery reads the resolver through this method, so the one passed in is used even
	 * though this object is created with new.
	 */
	@Override
	public ContentResolver getContentResolver() {

		return mContentResolver;


	}

	// get data from cursor and store it in SongClass
	private SongClass[] list(String sortBy) {
		
		SongClass[] _songT = null;
		
		
		String[] columns={MediaStore.Audio.Media._ID,MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.ALBUM_ID};
		

		// sortBy becomes the ORDER BY clause, e.g. "title".
		Cursor cursor = managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, sortBy);

		Log.i(TAG, "Retrieving Music.........");

		try {

			// Sized from the row count, so each row fills exactly one slot.
			_songT = new SongClass[cursor.getCount()];
			
			int i = 0;
			
			while (cursor.moveToNext()) {

				// columns for using in retrieving data
				int artistColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int titleColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int albumColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				int durationColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int idColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media._ID);
				int pathColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.DATA);
				// Unlike the lookups above, this throws IllegalArgumentException if the column is
				// missing, and that is not caught here.
				int albumIdColumn = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
				
				
				// requesting column data from the cursor
				String _artist = cursor.getString(artistColumn);
				
				
				String _title = cursor.getString(titleColumn);
				String _album = cursor.getString(albumColumn);
				long _duration = cursor.getLong(durationColumn);
				long _id = cursor.getLong(idColumn);
				long _albumid = cursor.getLong(albumIdColumn);
				String _path = cursor.getString(pathColumn);
				Uri _artUri = getArtUri(_albumid);

				// creating SongClass object for holding these values

				SongClass _temp = new SongClass(_title, _album, _artist,_path, _duration,
						_albumid, _id, _artUri);

				// add the values to the array
				_songT[i] = _temp;
				i++;
			}
			// This activity is never started or destroyed, so nothing else closes the cursor.
			cursor.close();
			
			// Storing the SongTitle and SongArtist for the loading
			
			List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			
			for (i = 0; i < _songT.length; i++) {
				HashMap<String, String> hm = new HashMap<String, String>();

				hm.put("title", _songT[i].getSONG_TITLE());
				hm.put("artist", _songT[i].getSONG_ARTIST());
				Log.d("Retrieving...", _songT[i].getSONG_TITLE());
				data.add(hm);
				
			}
		}

		catch (NullPointerException npe) // catch exception raised by cursor
		{
			Log.i(TAG, "Cursor not Recieved");
			npe.printStackTrace();

		}

		return _songT;

	}

	// get the song list
	public SongClass[] getSongList(String sortBy) {		
		
		SongClass[] _songT = list(sortBy);

		if (_songT == null)
			_songT = list(sortBy);

		// if we find nothing
		if (_songT == null || _songT.length == 0) {
			_songT = null;
		}
		return _songT;

	}

	// use to retrieve art_uri of a particular song given its album id(_id)
	public Uri getArtUri(long _id) {

		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		return ContentUris.withAppendedId(sArtworkUri, _id);

	}



}
