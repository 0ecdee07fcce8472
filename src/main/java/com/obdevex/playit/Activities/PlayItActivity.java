/*
 * Main screen. It applies the stored colour theme, then takes one of two paths: if the media query
 * returns no songs it shows a placeholder layout, otherwise it builds a tabbed ViewPager whose
 * pages and action-bar tabs keep each other in step. A now-playing bar is rebuilt on creation and
 * after every resume from static state in MusicService and NowPlaying, then coloured by the theme
 * value. The bar's play/pause toggle sends action intents to the service, and tapping the bar
 * opens NowPlayingActivity. The options menu leads to the settings and search screens, and a
 * static helper decodes album art from the media store by downsampling and then scaling.
 */
package com.obdevex.playit.Activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevex.playit.Menu.CustomMenuActivity;
import com.obdevex.playit.MusicService;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.NowPlaying;
import com.obdevex.playit.Utilities.XMLValues;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings("ALL")
public class PlayItActivity extends ActionBarActivity implements
		ActionBar.TabListener {

	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	/**
	 * Tab labels from the tabs_titles array; one tab is added per entry in array order, so a tab's
	 * index is the pager position it selects.
	 */
	String[] titles;
	XMLValues xmlValues;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xmlValues = new XMLValues(getApplicationContext());
		titles = getResources().getStringArray(R.array.tabs_titles);
		// The theme must be set before setContentView inflates views, or the chosen colours would
		// not apply to this layout.
		setUserTheme();
		// A null song list means no songs were found: only the placeholder layout is shown, and
		// the pager, tabs and now-playing bar are not set up.
		if (new MusicRetriever(getContentResolver()).getSongList("title") == null)
			setContentView(R.layout.no_song);
		else {
			setContentView(R.layout.main);
			viewPager = (ViewPager) findViewById(R.id.pager);
			actionBar = getSupportActionBar();
			mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

			viewPager.setAdapter(mAdapter);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			// Adding Tabs
			for (String tab_name : titles) {
				actionBar.addTab(actionBar.newTab().setText(tab_name)
						.setTabListener(this));
			}
			// A swipe selects the matching tab, and onTabSelected moves the pager to the tab's
			// position, so either control keeps the other in step.
			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// on changing the page
							// make respected tab selected
							actionBar.setSelectedNavigationItem(position);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
			setNowPlaying();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		try {
			setNowPlaying();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void setNowPlaying() {
		if (MusicService.mPlayer == null) {
			if (MusicService.mState != MusicService.State.Playing
					&& MusicService.mState != MusicService.State.Paused) {
				findViewById(R.id.bar).setVisibility(View.GONE);
				return;
			}
		}
		findViewById(R.id.bar).setVisibility(View.VISIBLE);
		TextView tvArtist = (TextView) findViewById(R.id.np_artist);
		TextView tvSong = (TextView) findViewById(R.id.np_song);
		ImageView ivArt = (ImageView) findViewById(R.id.np_art);
		if (xmlValues.getFontSettings())
			tvArtist.setTypeface(XMLValues.fonts.get("lane"));
		if (xmlValues.getFontSettings())
			tvSong.setTypeface(XMLValues.fonts.get("sans"));
		final ImageButton imPlay = (ImageButton) findViewById(R.id.np_play);

		// Picasso loads the album art from the media store albumart URI with the song's album id
		// appended; if the load fails, the no_art drawable is shown.
		Uri sArtworkUri = Uri
				.parse("content://media/external/audio/albumart");
		Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
				NowPlaying.SONG_PLAYING.getALBUM_ID());
		Picasso.with(getApplicationContext()).load(albumArtUri)
				.error(R.drawable.no_art).into(ivArt);
		// The button shows the action it will perform: a play icon while paused, and a pause icon
		// in any other state.
		if (MusicService.mState == MusicService.State.Paused)
			imPlay.setImageResource(R.drawable.ic_action_playback_play);
		else
			imPlay.setImageResource(R.drawable.ic_action_playback_pause);
		// Theme values 0, 1 and 2 give blue, green and red; any other value leaves the button
		// background unchanged.
		switch (xmlValues.getDark()) {
		case 0:
			imPlay.setBackgroundColor(getResources().getColor(R.color.ltblue));
			break;
		case 1:
			imPlay.setBackgroundColor(getResources().getColor(R.color.ltgreen));
			break;
		case 2:
			imPlay.setBackgroundColor(getResources().getColor(R.color.ltred));
			break;
		default:
			break;
		}
		tvArtist.setText(NowPlaying.SONG_PLAYING.getSONG_ARTIST());
		tvSong.setText(NowPlaying.SONG_PLAYING.getSONG_TITLE());

		// A fresh XMLValues reads the theme again. Value 1 gives the green selector with light
		// text; 0 gives the blue selector and any other value, 2 included, the red one, both with
		// dark text.
		XMLValues xmlValues = new XMLValues(getApplicationContext());
		if (xmlValues.getDark() == 1) {
			findViewById(R.id.bar_layout).setBackgroundResource(
					R.drawable.list_selector_green);
			tvSong.setTextColor(getResources().getColor(R.color.white));
			tvArtist.setTextColor(getResources().getColor(R.color.grey));
			findViewById(R.id.foo_layout).setBackgroundResource(R.color.black2);
		} else {
			if (xmlValues.getDark() == 0) {
				findViewById(R.id.bar_layout).setBackgroundResource(
						R.drawable.list_selector_blue);
			} else {
				findViewById(R.id.bar_layout).setBackgroundResource(
						R.drawable.list_selector_red);
			}
			tvArtist.setTextColor(getResources().getColor(R.color.ASBESTOS));
			tvSong.setTextColor(getResources().getColor(R.color.black));
		}
		
		findViewById(R.id.bar_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								NowPlayingActivity.class));
						
					}
				});
		
		imPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the matching action to this package's service and flips the icon at once,
				// without waiting for the service state to change.
				if (MusicService.mState == MusicService.State.Paused) {
					startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(getPackageName()));
					imPlay.setImageResource(R.drawable.ic_action_playback_pause);
				} else {
					startService(new Intent("com.obdevex.playit.action.PAUSE").setPackage(getPackageName()));
					imPlay.setImageResource(R.drawable.ic_action_playback_play);
				}
			}
		});
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Intent customMenuIntent = new Intent(getApplicationContext(),
					CustomMenuActivity.class);
			startActivity(customMenuIntent);
			onPause();
		} else if (id == R.id.menu_search) {
			Intent searchIntent = new Intent(getApplicationContext(),
					SearchActivity.class);
			startActivity(searchIntent);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Shared decode options: RGB_565 with no dithering uses two bytes per pixel. Because they are
	 * static, every getArtworkQuick call mutates the same objects.
	 */
	private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
	private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

	static {
		sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.RGB_565;
		sBitmapOptionsCache.inDither = false;
		sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		sBitmapOptions.inDither = false;
	}

	/**
	 * Opens the album art file for album_id and returns a bitmap scaled to (w - 1) by h, or null
	 * when the file is not found. A bounds-only pass reads the size, then the sample size doubles
	 * while both halved dimensions still exceed the target. Example: a 1000x1000 image with w=301
	 * and h=300 gets a width target of 300; the halves of 500 exceed it, so sampleSize becomes 2,
	 * and the next halving to 250 ends the loop; the roughly 500x500 decode is then scaled to
	 * 300x300.
	 */
	private static Bitmap getArtworkQuick(Context context, long album_id,
			int w, int h) {
		Log.d("TestTime", System.currentTimeMillis() + "");
		// Target width is one pixel narrower than requested
		w -= 1;
		ContentResolver res = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(
				Uri.parse("content://media/external/audio/albumart"), album_id);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				int sampleSize = 1;

				// Compute the closest power-of-two scale factor
				// and pass that to sBitmapOptionsCache.inSampleSize, which will
				// result in faster decoding and better quality
				sBitmapOptionsCache.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, sBitmapOptionsCache);
				int nextWidth = sBitmapOptionsCache.outWidth >> 1;
				int nextHeight = sBitmapOptionsCache.outHeight >> 1;
				while (nextWidth > w && nextHeight > h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}

				sBitmapOptionsCache.inSampleSize = sampleSize;
				sBitmapOptionsCache.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeFileDescriptor(
						fd.getFileDescriptor(), null, sBitmapOptionsCache);

				if (b != null) {
					// finally rescale to exactly the size we need
					if (sBitmapOptionsCache.outWidth != w
							|| sBitmapOptionsCache.outHeight != h) {
						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						// Bitmap.createScaledBitmap() can return the same
						// bitmap
						if (tmp != b)
							b.recycle();
						b = tmp;
					}
				}
				Log.d("TestTime", System.currentTimeMillis() + "");
				return b;
			} catch (FileNotFoundException e) {
			} finally {
				// The descriptor is closed on every path, including a missing file; any failure to
				// close it is ignored.
				try {
					if (fd != null)
						fd.close();
				} catch (IOException e) {
				}
			}
		}
		Log.d("TestTime", System.currentTimeMillis() + "");
		return null;
	}

	/**
	 * Maps the stored theme value to an action-bar style; values outside 0 to 2 keep the default
	 * theme.
	 */
	private void setUserTheme() {
		switch (xmlValues.getDark()) {
		case 0:
			setTheme(R.style.Theme_Actionbar_blue);
			break;
		case 1:
			setTheme(R.style.Theme_Actionbar_green);
			break;
		case 2:
			setTheme(R.style.Theme_Actionbar_red);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
