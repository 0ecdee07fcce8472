/*
 * Shows the app's settings screen from the menu_activity preference XML and attaches click
 * handlers to two of its entries. The "author" entry opens an about dialog with no title bar, and
 * the "open_source" entry shows a dialog built by MusicUtils.
 */
package com.obdevex.playit;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.obdevex.playit.Menu.AboutDialog;
import com.obdevex.playit.Utilities.MusicUtils;

/**
 * Custom Menu Class to create PreferenceActivity View
 *
 * @see android.preference.PreferenceActivity
 */
public class CustomMenuActivity extends PreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new XMLValues(getApplicationContext()); //XMLFile Class
        addPreferencesFromResource(R.xml.menu_activity);
        // findPreference returns null when the XML has no entry with this key, so the about
        // handler is attached only when that entry exists.
        Preference myPref = findPreference("author"); //Listens to author
        if (myPref != null) {
            myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AboutDialog about = new AboutDialog(CustomMenuActivity.this);
                    about.setTitle("Play It");
                    about.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    about.show();
                    // Returning true marks the click as handled, so the preference runs no default
                    // action of its own.
                    return true;
                }
            });
        }
        Preference mOpenSourceLicenses = findPreference("open_source");
        mOpenSourceLicenses
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        MusicUtils.createOpenSourceDialog(CustomMenuActivity.this).show();
                        return true;
                    }
                });
    }

}
