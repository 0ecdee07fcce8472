/*
 * Opens the settings screen from the main menu and works through its entries in list order: the
 * about dialog, the licence list, the theme choice and the custom-fonts switch. The theme and font
 * results are checked on freshly built main activities, which pick up the stored preferences.
 */
package com.obdevex.playit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevex.playit.Activities.PlayItActivity;
import com.obdevex.playit.Menu.AboutDialog;
import com.obdevex.playit.Menu.CustomMenuActivity;
import com.obdevex.playit.Utilities.XMLValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void theSettingsScreenShowsItsEntriesAboutLicencesAndTheTheme() throws Exception {
		Host.putSongs(Host.SAMPLE);
		PlayItActivity main = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		Ui.chooseMenuItem(main, R.id.action_settings);
		CustomMenuActivity settings = Ui.follow(main, CustomMenuActivity.class);
		ListView entries = settings.getListView();
		List<String> keys = new ArrayList<>();
		// Collects each entry's preference key, so later taps find their rows by key rather than
		// by a fixed position.
		for (int i = 0; i < entries.getAdapter().getCount(); i++)
			keys.add(((Preference) entries.getAdapter().getItem(i)).getKey());
		assertEquals(Arrays.asList("fonts", "theme_value", "shuffle", "author", "open_source"), keys);

		Ui.tap(entries, keys.indexOf("author"));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog && about.isShowing());
		// The about dialog's views include the app name.
		assertTrue(Ui.shows(about.getWindow().getDecorView(), main.getString(R.string.app_name)));
		about.dismiss();

		Ui.tap(entries, keys.indexOf("open_source"));
		AlertDialog licences = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(licences.isShowing());
		assertTrue(shadowOf(licences).getMessage().toString().contains("Picasso"));
		licences.dismiss();

		// The theme entry opens a list dialog; idling lets it appear, and its second item stores
		// Dark Green.
		Ui.tap(entries, keys.indexOf("theme_value"));
		Ui.idle();
		Ui.tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
		Ui.idle();
		// The choice is stored under the theme_value key.
		assertEquals("Dark Green", PreferenceManager.getDefaultSharedPreferences(main).getString("theme_value", null));
		PlayItActivity dark = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		TypedValue primary = new TypedValue();
		// Resolving colorPrimary against the new activity's theme gives the green colour.
		dark.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
		assertEquals(dark.getResources().getColor(R.color.green), primary.data);
		ListView songs = (ListView) dark.findViewById(android.R.id.list);
		TextView title = (TextView) songs.getAdapter().getView(0, null, songs).findViewById(R.id.songTitle);
		assertEquals(dark.getResources().getColor(R.color.white), title.getCurrentTextColor());
		// With custom fonts on, a row title uses the sans typeface from XMLValues.fonts.
		assertSame(XMLValues.fonts.get("sans"), title.getTypeface());

		Ui.tap(entries, keys.indexOf("fonts")); // custom fonts off
		PlayItActivity plain = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		songs = (ListView) plain.findViewById(android.R.id.list);
		title = (TextView) songs.getAdapter().getView(0, null, songs).findViewById(R.id.songTitle);
		// With fonts off, a new activity's row titles no longer use that typeface.
		assertNotSame(XMLValues.fonts.get("sans"), title.getTypeface());
	}
}
