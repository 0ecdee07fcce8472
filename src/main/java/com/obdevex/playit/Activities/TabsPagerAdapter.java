/*
 * Maps each page index of the main screen's pager to a newly created fragment.
 */
package com.obdevex.playit.Activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdevex.playit.Fragments.AlbumFragment;
import com.obdevex.playit.Fragments.ArtistFragment;
import com.obdevex.playit.Fragments.SongListFragment;

/**
 * Pages of the main screen, in the order of tabs_titles: songs, albums, artists.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new SongListFragment();
		case 1:
			return new AlbumFragment();
		// Every index other than 0 and 1 gets the artists page.
		default:
			return new ArtistFragment();
		}
	}

	@Override
	public int getCount() {
		// Must stay equal to the number of distinct pages built in getItem.
		return 3;
	}
}
