/*
 * Wraps the app's default SharedPreferences with typed getters and setters for playback flags,
 * font settings and theme settings, and loads the bundled TTF fonts into a static map. Each
 * constructor call replaces that map, which other classes read directly as XMLValues.fonts, so an
 * instance must be created before the map is used. Every setter writes with commit, so the value
 * is stored before the setter returns.
 */
package com.obdevex.playit.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.obdevex.playit.R;

import java.util.HashMap;

/**
 * This class is used for dealing with default preference values and 
 * creating fonts using the provided ttf fonts
 */

public class XMLValues {
	Context mContext;
	/**
	 * Keys are "lane", "roboLight", "roboItalic" and "sans"; the map is null until the first
	 * constructor call.
	 */
	public static HashMap<String, Typeface> fonts;

	public XMLValues(Context context) {
		mContext = context;

		// A new map is built on every call, so all four fonts are reloaded from assets each time
		// an instance is created.
		fonts = new HashMap<String, Typeface>();
		fonts.put("lane",
				Typeface.createFromAsset(mContext.getAssets(),
						"fonts/lane.ttf"));
		fonts.put(
				"roboLight",
				Typeface.createFromAsset(mContext.getAssets(),
						"fonts/Roboto-Light.ttf"));
		fonts.put(
				"roboItalic",
				Typeface.createFromAsset(mContext.getAssets(),
						"fonts/Roboto-LightItalic.ttf"));
		fonts.put(
				"sans",
				Typeface.createFromAsset(mContext.getAssets(),
						"fonts/Sansation_Light.ttf"));
		
	}

	public boolean getIsPlaying() {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return SP.getBoolean("isPlaying", false);
	}

	public void setIsPlaying(boolean val) {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = SP.edit();
		editor.putBoolean("isPlaying", val);
		editor.commit();
	}

	public int getIsRepeat() {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Stored as an int under "isRepeating", and 0 when it has never been set.
		return SP.getInt("isRepeating", 0);
	}

	public void setIsRepeat(int val) {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = SP.edit();
		editor.putInt("isRepeating", val);
		editor.commit();
	}
	
	public boolean getSongChange() {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return SP.getBoolean("song_change", false);
	}

	public void setSongChange(boolean val) {
		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = SP.edit();
		editor.putBoolean("song_change", val);
		editor.commit();
	}

	public boolean getFontSettings() {
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Defaults to true, so custom fonts stay on until the preference is saved as false.
		return SP.getBoolean("fonts", true);
	}


	/**
	 * Returns the position of the saved "theme_value" in the themes_key array, compared ignoring
	 * case; for example, a value equal to the second entry gives 1. An unset or unmatched value
	 * gives 0.
	 */
	public int getDark() {
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mContext);
		String theme = SP.getString("theme_value", null);
		
		int p=0;
		
		String[] s=mContext.getResources().getStringArray(R.array.themes_key);
		
		if (theme != null) {
			
			for (int i=0; i<s.length;i++){
				if (theme.equalsIgnoreCase(s[i])){
					p=i;
					break;
				}
			}
			
			return p;
		
		}
			return 0;

	}
}
