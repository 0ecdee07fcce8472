/*
 * Handles a tap on a search result: it stores the tapped song as the playing song, marks the music
 * service stopped, sends it a PLAY action, and then brings the player screen forward with a
 * slide-up animation.
 */
package com.obdevex.playit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdevex.playit.Activities.NowPlayingActivity;
import com.obdevex.playit.Activities.SearchActivity;
import com.obdevex.playit.Utilities.NowPlaying;

class SearchItemClickListener implements AdapterView.OnItemClickListener{
	final SearchActivity searchActivity;

	SearchItemClickListener(SearchActivity activity) {
		this.searchActivity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {

		NowPlaying.SONG_PLAYING = searchActivity.searchList.get(pos); // set SONG_PLAYING
		Intent in = new Intent(searchActivity.getApplicationContext(),NowPlayingActivity.class);
		/*
		FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing player Activity to the front instead of making a new instance
		*/
		in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Stopped is set before the PLAY intent goes out, so the service sees that state when it
		// handles the request.
		MusicService.mState = MusicService.State.Stopped;
		// setPackage keeps the implicit action inside this app.
		searchActivity.startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(searchActivity.getPackageName()));
		searchActivity.startActivity(in); // Go to player
		searchActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

	}
}
