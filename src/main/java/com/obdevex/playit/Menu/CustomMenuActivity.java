/*
 * Shows the settings screen from R.xml.menu_activity and opens the about dialog or the open-source
 * license dialog when their preferences are tapped.
 */
package com.obdevex.playit.Menu;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.MusicUtils;
import com.obdevex.playit.Utilities.XMLValues;

public class CustomMenuActivity extends PreferenceActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created only for its side effect of loading the shared XMLValues.fonts map; the instance
		// itself is discarded.
		new XMLValues(getApplicationContext());
		addPreferencesFromResource(R.xml.menu_activity);
		
	
		// A Click MenuItem for Author
		 Preference myPref = findPreference("author");
		 if (myPref != null) {
		    // Tapping "author" builds an AboutDialog, removes its title bar and shows it;
		    // returning true marks the click as handled.
		    myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		         public boolean onPreferenceClick(Preference preference) {
	
		        		 AboutDialog about = new AboutDialog(CustomMenuActivity.this);
		        		    about.setTitle("Play It");
		        		    	about.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        		    	about.show();
		           return true;
		         }
		     });
		 }
		 
		 
		// For Creating the License Dialog Instance and showing it
		Preference mOpenSourceLicenses = findPreference("open_source");
		
		mOpenSourceLicenses.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference){
			// A new license dialog is built on each tap.
			MusicUtils.createOpenSourceDialog(CustomMenuActivity.this).show();
			                
			return true;
			}
		});
		
	}
	
    
}
