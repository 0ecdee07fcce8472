/*
 * Shows every song whose artist string equals the "artist" extra. It reuses the album screen
 * layout, with the artist name as the header and the first song's album art. onCreate filters the
 * retriever's list into songs and builds the row maps in the same order, so adapter, click and
 * context-menu positions all index songs. A tap replaces NowPlaying's queue with this list and
 * sends the PLAY action to MusicService. A long press stores the chosen song and the current
 * playing position for onContextItemSelected. Theme, fonts and colors come from XMLValues, and
 * setUserTheme runs before the layout is inflated.
 */
package com.obdevex.playit.Activities;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.Menu.ContextMenuValues;
import com.obdevex.playit.Menu.CustomMenuActivity;
import com.obdevex.playit.MusicService;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.MusicUtils;
import com.obdevex.playit.Utilities.NowPlaying;
import com.obdevex.playit.Utilities.XMLValues;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArtistViewActivity extends ActionBarActivity {
    /**
     * Songs by the artist, filled once in onCreate; list, click and context-menu positions all
     * index this list.
     */
    ArrayList<SongClass> songs;
    XMLValues xmlValues;
    /**
     * Song under the last long press, written by onCreateContextMenu and used by
     * onContextItemSelected.
     */
    SongClass mSongSelected;
    /**
     * Stays -1 until a context menu opens while a song is playing. Play next and add to queue refuse
     * to run while it is -1.
     */
    int mSongPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xmlValues = new XMLValues(getApplicationContext());
        // setTheme has to come before setContentView so the inflated views pick up the chosen
        // style.
        setUserTheme();
        // This is the same layout as the album screen; its header views are bound to artist data
        // below.
        setContentView(R.layout.album_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent i = getIntent();
        String artist = i.getStringExtra("artist");
        // Without the extra, only the bare layout is shown and no list, header or context menu is
        // set up.
        if (artist != null) {
            LinearLayout bg = (LinearLayout) findViewById(R.id.album_activity_bg);
            ImageView art = (ImageView) findViewById(R.id.album_activity_art);
            ListView lv = (ListView) findViewById(R.id.album_activity_list);
            // The layout's album header view holds the artist name here, and its artist view is
            // cleared to an empty string.
            TextView tvArtist = (TextView) findViewById(R.id.album_activity_tvAlbum);
            TextView tvAlbum = (TextView) findViewById(R.id.album_activity_tvArtist);
            tvAlbum.setText("");
            int i1;
            MusicRetriever musicRetriever = new MusicRetriever(getContentResolver());
            SongClass[] _song = musicRetriever.getSongList("title");
            songs = new ArrayList<SongClass>();
            for (i1 = 0; i1 < _song.length; i1++) {
                // The match is an exact, case-sensitive String.equals, so "Abc" and "abc" count as
                // different artists.
                if (_song[i1].getSONG_ARTIST().equals(artist)) {
                    songs.add(_song[i1]);
                }
            }
            // Row maps are built in the same order as songs, keyed like from, so a row position
            // and a songs index agree.
            List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
            for (i1 = 0; i1 < songs.size(); i1++) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("title", songs.get(i1).getSONG_TITLE());
                hm.put("artist", songs.get(i1).getSONG_ARTIST());
                data.add(hm);
            }
            String[] from = {"title", "artist"};
            int[] to = {R.id.songTitle, R.id.songArtist};
            lv.setAdapter(new SimpleAdapter(this, data, R.layout.item_layout, from, to) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // A recycled row is reused when available; title, artist and background are
                    // set again for the new position.
                    View v = convertView;
                    if (v == null) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = inflater.inflate(R.layout.item_layout, null);
                    }

                    TextView tv = (TextView) v.findViewById(R.id.songTitle);
                    tv.setText(data.get(position).get("title"));
                    // The typeface is replaced only when the font setting is on.
                    if (xmlValues.getFontSettings()) {
                        tv.setTypeface(XMLValues.fonts.get("sans"));
                    }
                    TextView tvs = (TextView) v.findViewById(R.id.songArtist);
                    tvs.setText(data.get(position).get("artist"));
                    if (xmlValues.getFontSettings()) {
                        tvs.setTypeface(XMLValues.fonts.get("roboLight"));
                    }
                    if (xmlValues.getDark() == 1) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tvs.setTextColor(getResources().getColor(R.color.white));
                    }
                    // Values 0, 1 and 2 choose the blue, green or red selector, matching
                    // setUserTheme; other values leave the background as inflated.
                    switch (xmlValues.getDark()) {
                        case 0:
                            v.setBackgroundResource(R.drawable.list_selector_blue);
                            break;
                        case 1:
                            v.setBackgroundResource(R.drawable.list_selector_green);
                            break;
                        case 2:
                            v.setBackgroundResource(R.drawable.list_selector_red);
                            break;
                    }
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f); // Fade the row in from invisible to fully visible
                    // The 450 ms fade runs on each bind, including rows scrolled back into view.
                    animation.setDuration(450);
                    v.startAnimation(animation);
                    return v;
                }
            });
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The queue becomes a copy of this list in the same order: position means the
                    // same song in both at the tap, and queue changes leave the rows' songs alone.
                    NowPlaying.QUEUE = new ArrayList<SongClass>(songs);
                    // The tapped song becomes the playing song, and the full artist list becomes
                    // the queue around it.
                    NowPlaying.SONG_PLAYING = songs.get(position);
                    Intent in = new Intent(getApplicationContext(), NowPlayingActivity.class);
                    // REORDER_TO_FRONT reuses a running NowPlayingActivity instead of opening
                    // another copy.
                    in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Log.i("LISTSONG", "debug: Song " + songs.get(position).getSONG_TITLE());
                    // The service state is forced to Stopped before the PLAY intent goes out, so
                    // the service handles it from Stopped.
                    MusicService.mState = MusicService.State.Stopped;
                    startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(getPackageName()));
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                }
            });
            // Registering the list makes long presses call onCreateContextMenu with the pressed
            // row's position.
            registerForContextMenu(lv);
            // The artist header and title come from songs.get(0), so at least one song must match
            // the extra.
            tvArtist.setText(songs.get(0).getSONG_ARTIST());
            getSupportActionBar().setTitle(songs.get(0).getSONG_ARTIST());
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, songs.get(0).getALBUM_ID());
            Picasso.with(getApplicationContext()).load(albumArtUri).error(R.drawable.no_art).into(art);
            // Only theme 1 darkens the header background and turns its text white.
            if (xmlValues.getDark() == 1) {
                bg.setBackgroundResource(R.color.bar);
                tvAlbum.setTextColor(getResources().getColor(R.color.white));
                tvArtist.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Stored theme values 0, 1 and 2 select the blue, green and red action-bar styles; any other
     * value keeps the manifest theme.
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
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back, settings and search start their activities, and other ids go to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                Intent p = new Intent(getApplicationContext(), CustomMenuActivity.class);
                startActivity(p);
                onPause();
                return true;
            case R.id.menu_search:
                Intent in = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(in);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        String[] strs = getResources().getStringArray(R.array.context_menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position maps straight into songs, since the rows were built from it in order.
        mSongSelected = songs.get(info.position);
        // mSongPosition changes only while something is playing, so it can still hold a value from
        // an earlier open.
        if (NowPlaying.SONG_PLAYING != null) {
            mSongPosition = NowPlaying.position();
        }
        // The item ids are the cases in onContextItemSelected. Their labels follow the order of
        // context_menu.
        menu.add(0, ContextMenuValues.PLAY_NEXT, 0, strs[0]);
        menu.add(0, ContextMenuValues.ADD_TO_QUEUE, 0, strs[1]);
        menu.add(0, ContextMenuValues.SHARE, 0, strs[2]);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ContextMenuValues.PLAY_NEXT:
                // -1 means no playing position was ever recorded, so a notice replaces the queue
                // change.
                if (mSongPosition == -1) {
                    Crouton.showText(this, R.string.no_queue, Style.BLACKCROUTON);
                } else {
                    // The song goes in relative to the playing song's position recorded when the
                    // menu opened.
                    MusicUtils.playNext(mSongSelected, mSongPosition);
                }
                return true;
            case ContextMenuValues.ADD_TO_QUEUE:
                if (mSongPosition == -1) {
                    Crouton.showText(this, R.string.no_queue, Style.BLACKCROUTON);
                } else {
                    // This call takes only the song; the recorded position merely gates it.
                    MusicUtils.addToQueue(mSongSelected);
                }
                return true;
            case ContextMenuValues.SHARE:
                // The song's file path string is parsed into a Uri before it is handed to the
                // share helper.
                MusicUtils.share(Uri.parse(mSongSelected.getSONG_PATH()), this);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
}
