/*
 * Wraps the default shared preferences for playback flags (playing, repeat mode, song change) and
 * for the font and theme settings. Each construction also loads four font assets into a static
 * map. Every getter reads the preference afresh and every setter commits synchronously, so a later
 * read through any instance sees the new value.
 */
package com.obdevex.playit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class XMLValues
{

	Context mContext;
	static HashMap<String, Typeface> fonts;

	public XMLValues(Context mContext) {
		this.mContext = mContext;

		// The static map is rebuilt on each construction, replacing the fonts that any earlier
		// instance loaded.
		fonts = new HashMap<String, Typeface>();
		fonts.put("lane",Typeface.createFromAsset(mContext.getAssets(),"fonts/lane.ttf"));
		fonts.put("roboLight",Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Light.ttf"));
		fonts.put("roboItalic",Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-LightItalic.ttf"));
		fonts.put("sans",Typeface.createFromAsset(mContext.getAssets(),"fonts/Sansation_Light.ttf"));

	}

	//This is to get and set the isPlaying in xml
	public boolean getIsPlaying()
	{
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mContext);
		return SP.getBoolean("isPlaying", false);
	}

	public void setIsPlaying(boolean val)
	{
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = SP.edit(); //to edit the existing file
		editor.putBoolean("isPlaying", val);
		editor.commit();
	}


	//This is to get and set the isRepeat Val in xml
	public int getIsRepeat()
	{
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Repeat mode is an int that defaults to 0 when it was never set.
		return SP.getInt("isRepeating",0);
	}

	public void setIsRepeat(int val)
	{
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = SP.edit(); //to edit the existing file
		editor.putInt("isRepeating", val);
		editor.commit();
	}

	public boolean getSongChange()
	{
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mContext);
		return SP.getBoolean("song_change", false);
	}

	public void setSongChange(boolean val)
	{
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = SP.edit(); //to edit the existing file
		editor.putBoolean("song_change", val);
		editor.commit();
	}

	public boolean getFontSettings()
	{
		// Defaults to true when the setting was never changed.
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("fonts", true);

	}

	public int getDark()
	{
		// index of the saved theme in the themes_key array
		String theme = PreferenceManager.getDefaultSharedPreferences(this.mContext)
				.getString("theme_value", null);
		String s[] = mContext.getResources().getStringArray(R.array.themes_key);
		int p = 0;
		// Matching ignores case; for example, a saved "dark" against keys [light, Dark] gives 1.
		// No match, or no saved value, gives 0, the first theme.
		if(theme!=null)
		{
			for (int i=0;i<s.length;i++)
			{
				if(theme.equalsIgnoreCase(s[i]))
				{
					p = i;
					break;
				}
			}
			return p;

		}
		else
		{
			return 0;
		}
	}

}
