/*
 * Shows the song that is currently playing (title, artist, album art, elapsed time and a progress
 * bar) and turns button taps, swipes on the art, phone shakes and spoken commands into action
 * intents sent to the app's own music service. onCreate reads the theme choice before inflating
 * the layout, binds the views, then calls setResources to fill in the song and start a Runnable
 * that a Handler reposts every 100 ms. That Runnable reads shared state (NowPlaying.SONG_PLAYING,
 * the static MusicService.mPlayer and flags kept by XMLValues) to refresh the text, progress,
 * widget and button icons. onPause and seek-bar drags cancel the polling, while onResume and the
 * end of a drag post it again.
 */
package com.obdevex.playit.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevex.playit.MusicService;
import com.obdevex.playit.OnSwipeTouchListener;
import com.obdevex.playit.R;
import com.obdevex.playit.ShakeDetector;
import com.obdevex.playit.Utilities.MusicUtils;
import com.obdevex.playit.Utilities.NowPlaying;
import com.obdevex.playit.Utilities.XMLValues;
import com.obdevex.playit.Widgets.WidgetProviderWhite;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen class that implements the click, long-click and seek-bar listener interfaces itself, so
 * each handler compares the incoming view or seek bar against its own fields to decide what to do.
 */
@SuppressWarnings("deprecation")
public class NowPlayingActivity extends ActionBarActivity implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set only by setUserTheme, for theme values 0 to 2; any other value leaves it null. Every
     * Crouton message on this screen is shown with this style.
     */
    Style currentStyle;
    /**
     * Read once in onCreate, so changing the preference only takes effect the next time the
     * activity is created.
     */
    boolean shake;
    ImageButton bPlay, bPrev, bRep, bRew, bNext, bShuf, bForw;
    ImageView art;
    TextView tvSongTitle, tvSongArtist, tvCurrentD;
    SeekBar progress;
    MusicService musicService;
    MusicUtils utils;
    /**
     * Created while the activity is being built on the main thread, so the polling Runnable posted
     * to it runs on the UI thread and may touch views directly.
     */
    private Handler mHandler = new Handler();
    /**
     * The detector and both sensor fields stay null unless shake is enabled; onResume and onPause
     * test mSensorManager for null before using the detector.
     */
    private ShakeDetector mShakeDetector = null;
    private SensorManager mSensorManager = null;
    private Sensor mAccelerometer = null;
    XMLValues xmlValues;
    /**
     * Voice keywords are matched with case-sensitive String.contains against each recognizer
     * result. processCommand checks the groups in the order shuffle, next, previous, pause, play,
     * not in the order they are declared here.
     */
    String[] playCommands = {"play"};
    String[] pauseCommands = {"pause"};
    String[] shuffleCommands = {"shuffle", "shake", "mix", "disco"};
    String[] nextCommands = {"next"};
    String[] prevCommands = {"previous"};
    String[] forwardCommands = {"forward"};
    String[] rewindCommands = {"rewind"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before setUserTheme and setContentView run, because later steps in onCreate
        // depend on it.
        shake = checkShake();
        xmlValues = new XMLValues(getApplicationContext());
        // Must run before setContentView: a theme set with setTheme applies only to views inflated
        // after the call. It also chooses currentStyle.
        setUserTheme();
        setContentView(R.layout.activity_player);
        // Binds the view fields that setResourcesForTheme and the listener setup below read, so it
        // has to come first.
        initialise();
        setResourcesForTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bPlay.setOnClickListener(this);
        bPrev.setOnClickListener(this);
        bRep.setOnClickListener(this);
        bNext.setOnClickListener(this);
        bShuf.setOnClickListener(this);
        bRew.setOnClickListener(this);
        bForw.setOnClickListener(this);
        bPlay.setOnLongClickListener(this);
        bPrev.setOnLongClickListener(this);
        bRep.setOnLongClickListener(this);
        bNext.setOnLongClickListener(this);
        bShuf.setOnLongClickListener(this);
        bRew.setOnLongClickListener(this);
        bForw.setOnLongClickListener(this);
        progress.setOnSeekBarChangeListener(this);

        // When the font setting is on, the typefaces are looked up by key in the static
        // XMLValues.fonts map.
        if (xmlValues.getFontSettings()) {

            tvSongTitle.setTypeface(XMLValues.fonts.get("sans"));
            tvCurrentD.setTypeface(XMLValues.fonts.get("roboLight"));
            tvSongArtist.setTypeface(XMLValues.fonts.get("lane"));

        }

        // Besides filling in the song details, this posts the first run of the progress-polling
        // Runnable.
        setResources();
        if (shake) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The detector is only built here. It starts receiving accelerometer events when
            // onResume registers it.
            mShakeDetector = new ShakeDetector(
                    new ShakeDetector.OnShakeListener() {

                        @Override
                        public void onShake() {

                            Crouton.showText(NowPlayingActivity.this,
                                    "Tracks Shuffled", currentStyle);
                            // setPackage restricts the intent to this app's package, so the
                            // shuffle action reaches the app's own service.
                            startService(new Intent(
                                    "com.obdevex.playit.action.SHUFFLE").setPackage(getPackageName()));
                        }
                    });
        }
        // Swiping right on the art goes to the previous track and swiping left goes to the next,
        // each with a slide animation in the direction of the swipe.
        art.setOnTouchListener(new OnSwipeTouchListener() {
            public void onSwipeRight() {
                startService(new Intent("com.obdevex.playit.action.PREVIOUS").setPackage(getPackageName()));
                Animation anim = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.left_to_right);
                art.setAnimation(anim);
            }

            public void onSwipeLeft() {
                Animation anim = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.right_to_left);
                startService(new Intent("com.obdevex.playit.action.NEXT").setPackage(getPackageName()));
                art.setAnimation(anim);
            }
        });
    }

    /**
     * Theme value 0 uses the blue icons on white, 1 the green icons on black and 2 the red icons
     * on white. Any other value leaves the colours from the layout unchanged. Case 1 does not call
     * setTextViewColors, so there the text keeps its layout colour.
     */
    private void setResourcesForTheme() {
        switch (xmlValues.getDark()) {
            case 0:
                setTextViewColors(R.color.black);
                findViewById(R.id.header)
                        .setBackgroundResource(R.color.white);
                findViewById(R.id.pic)
                        .setBackgroundResource(R.color.grey);
                bPrev.setImageResource(R.drawable.ic_action_playback_prev);
                bRew.setImageResource(R.drawable.ic_action_playback_rew_blue);
                bPlay.setImageResource(R.drawable.ic_action_playback_play);
                bForw.setImageResource(R.drawable.ic_action_playback_forw_blue);
                bNext.setImageResource(R.drawable.ic_action_playback_next);
                setSelectorsForButtons(R.drawable.selector_blue,
                        R.drawable.selector_white);
                bShuf.setImageResource(R.drawable.ic_action_playback_schuffle_blue);
                bRep.setImageResource(R.drawable.ic_action_playback_repeat_blue);
                bShuf.setBackgroundResource(R.drawable.selector_white);
                bRep.setBackgroundResource(R.drawable.selector_white);
                break;
            case 1:
                findViewById(R.id.header).setBackgroundResource(R.color.foo);
                findViewById(R.id.pic).setBackgroundResource(R.color.black);
                bPrev.setImageResource(R.drawable.ic_action_playback_prev);
                bRew.setImageResource(R.drawable.ic_action_playback_rew_green);
                bPlay.setImageResource(R.drawable.ic_action_playback_play);
                bForw.setImageResource(R.drawable.ic_action_playback_forw_green);
                bNext.setImageResource(R.drawable.ic_action_playback_next);
                setSelectorsForButtons(R.drawable.selector_green,
                        R.drawable.selector_black);
                bShuf.setImageResource(R.drawable.ic_action_playback_schuffle_green);
                bRep.setImageResource(R.drawable.ic_action_playback_repeat_green);
                bShuf.setBackgroundResource(R.drawable.selector_black);
                bRep.setBackgroundResource(R.drawable.selector_black);
                break;
            case 2:
                setTextViewColors(R.color.black);
                findViewById(R.id.header).setBackgroundResource(R.color.white);
                findViewById(R.id.pic).setBackgroundResource(R.color.grey);
                bPrev.setImageResource(R.drawable.ic_action_playback_prev);
                bRew.setImageResource(R.drawable.ic_action_playback_rew_red);
                bPlay.setImageResource(R.drawable.ic_action_playback_play);
                bForw.setImageResource(R.drawable.ic_action_playback_forw_red);
                bNext.setImageResource(R.drawable.ic_action_playback_next);
                setSelectorsForButtons(R.drawable.selector_red,
                        R.drawable.selector_white);
                bShuf.setImageResource(R.drawable.ic_action_playback_schuffle_red);
                bRep.setImageResource(R.drawable.ic_action_playback_repeat_red);
                bShuf.setBackgroundResource(R.drawable.selector_white);
                bRep.setBackgroundResource(R.drawable.selector_white);
                break;
            default:
                break;
        }
    }

    /**
     * The first selector goes on previous, play and next, and the second on rewind and forward.
     * Shuffle and repeat get their backgrounds from the caller.
     */
    private void setSelectorsForButtons(int selector1, int selector2) {
        bPrev.setBackgroundResource(selector1);
        bRew.setBackgroundResource(selector2);
        bPlay.setBackgroundResource(selector1);
        bForw.setBackgroundResource(selector2);
        bNext.setBackgroundResource(selector1);
    }

    private void setTextViewColors(int color) {
        // the argument is a color resource id, resolve it to the actual color
        int resolvedColor = getResources().getColor(color);
        tvCurrentD.setTextColor(resolvedColor);
        tvSongArtist.setTextColor(resolvedColor);
        tvSongTitle.setTextColor(resolvedColor);
    }

    /**
     * Returns true when the preference has never been saved, so shake-to-shuffle is on by default.
     */
    private boolean checkShake() {
        return PreferenceManager.getDefaultSharedPreferences(
                getBaseContext()).getBoolean("shuffle", true);
    }

    /**
     * Everything inside the try depends on NowPlaying.SONG_PLAYING. If no song is set, the first
     * line throws, the rest is skipped (including the start of polling) and the exception is only
     * printed. The bar is reset to a 0 to 100 scale, matching the percentage that the polling
     * Runnable writes into it.
     */
    public void setResources() {
    	try{
        tvSongTitle.setText(NowPlaying.SONG_PLAYING.getSONG_TITLE());
        tvSongArtist.setText(NowPlaying.SONG_PLAYING.getSONG_ARTIST());
        progress.setProgress(0);
        progress.setMax(100);
        updateProgressBar();
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, NowPlaying.SONG_PLAYING.getALBUM_ID());
        Picasso.with(getApplicationContext()).load(albumArtUri).error(R.drawable.no_art)
                .into(art);
    	}
    	catch(NullPointerException npe){
    		npe.printStackTrace();
    	}

    }

    private void initialise() {
        bPlay = (ImageButton) findViewById(R.id.bPlay);
        bForw = (ImageButton) findViewById(R.id.bForw);
        bNext = (ImageButton) findViewById(R.id.bNext);
        bPrev = (ImageButton) findViewById(R.id.bPrev);
        bShuf = (ImageButton) findViewById(R.id.bShuffle);
        bRep = (ImageButton) findViewById(R.id.bRepeat);
        bRew = (ImageButton) findViewById(R.id.bRew);
        tvSongTitle = (TextView) findViewById(R.id.title);
        tvSongArtist = (TextView) findViewById(R.id.artist);
        tvCurrentD = (TextView) findViewById(R.id.songCurrentDurationLabel);
        art = (ImageView) findViewById(R.id.albumArt);
        progress = (SeekBar) findViewById(R.id.progress);
        utils = new MusicUtils();
        musicService = new MusicService();
    }

    /**
     * Does nothing at all while no song is set. The play button chooses between PLAY and PAUSE
     * from the isPlaying flag kept by XMLValues, not from the player's own state.
     */
    @Override
    public void onClick(View target) {
        if(NowPlaying.SONG_PLAYING!=null) {
            if (target == bPlay) {
                Log.i("Player", "debug: Play Button Pressed");

                if (xmlValues.getIsPlaying() == false) {
                    Log.i("Player", "debug: Play Button 1");
                    startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(getPackageName()));
                } else {
                    Log.i("Player", "debug: Play Button 2");
                    startService(new Intent("com.obdevex.playit.action.PAUSE").setPackage(getPackageName()));
                }
            } else if (target == bNext) {
                startService(new Intent("com.obdevex.playit.action.NEXT").setPackage(getPackageName()));
            } else if (target == bPrev) {
                startService(new Intent("com.obdevex.playit.action.PREVIOUS").setPackage(getPackageName()));
            } else if (target == bForw) {
                startService(new Intent("com.obdevex.playit.action.FORWARD").setPackage(getPackageName()));
            } else if (target == bRew) {
                startService(new Intent("com.obdevex.playit.action.REWIND").setPackage(getPackageName()));
            } else if (target == bRep) {
                startService(new Intent("com.obdevex.playit.action.REPEAT").setPackage(getPackageName()));
            } else if (target == bShuf) {
                // The shuffle confirmation is shown right away, before the service has handled the
                // SHUFFLE intent.
                Crouton.showText(this, "Tracks Shuffled", currentStyle);
                startService(new Intent("com.obdevex.playit.action.SHUFFLE").setPackage(getPackageName()));
            }
        }
    }

    /**
     * Long-pressing a control shows its name as a Crouton message.
     */
    @Override
    public boolean onLongClick(View v) {

        if (v == bPlay) {
            Crouton.makeText(this, R.string.play, currentStyle).show();
        } else if (v == bForw) {
            Crouton.makeText(this, R.string.forward, currentStyle).show();
        } else if (v == bNext) {
            Crouton.makeText(this, R.string.next, currentStyle).show();
        } else if (v == bPrev) {
            Crouton.makeText(this, R.string.previous, currentStyle).show();
        } else if (v == bRep) {
            Crouton.makeText(this, R.string.repeat, currentStyle).show();
        } else if (v == bRew) {
            Crouton.makeText(this, R.string.rewind, currentStyle).show();
        } else if (v == bShuf) {
            Crouton.makeText(this, R.string.shuffle, currentStyle).show();
        }
        // Returning false leaves the long click unconsumed, so the framework still delivers the
        // normal click when the finger lifts and the control's action also runs.
        return false;
    }

    public void updateProgressBar() {
        // The first refresh happens after 100 ms. From then on the Runnable reposts itself, so
        // each call adds another pending run until removeCallbacks clears them.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each tick runs on the UI thread. While the isPlaying flag is set, it reads the total
     * duration from NowPlaying and the current position from the static player, then writes the
     * elapsed time text and the percentage into the bar.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (xmlValues.getIsPlaying()) {
                long totalDuration = NowPlaying.SONG_PLAYING
                        .getSONG_DURATION();
                long currentDuration = MusicService.mPlayer.getCurrentPosition();
                tvCurrentD.setText(""
                        + utils.milliSecondsToTimer(currentDuration));
                int progPerc = utils.getProgressPercentage(currentDuration,
                        totalDuration);
                progress.setProgress(progPerc);
                // A shown title that differs from the current song's title means the track has
                // changed, so all song details are reloaded.
                if (!tvSongTitle.getText().equals(
                        NowPlaying.SONG_PLAYING.getSONG_TITLE())) {
                    setResources();
                }
                // Forces a reload even when the title still matches, for example for two tracks
                // with the same title. The flag is then cleared so the reload happens once per
                // change.
                if(xmlValues.getSongChange()){
                    setResources();
                    xmlValues.setSongChange(false);
                }
                WidgetProviderWhite.updatePlay(getApplicationContext(),
                        xmlValues.getIsPlaying());
            }
            // These run on every tick, even when paused, so the play and repeat icons follow state
            // changes made elsewhere, such as from the widget or notification.
            playButtonListener();
            repeatButtonListener();
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Repeat mode 0 restores the theme's normal selector and coloured repeat icon. Modes 1 and 2
     * use the plain repeat icon and the repeat_1 icon, both on a light background in the theme
     * colour. Unknown modes or themes leave the button as it is.
     */
    private void repeatButtonListener() {
        switch (xmlValues.getIsRepeat()) {
            case 0:
                switch (xmlValues.getDark()) {
                    case 0:
                        bRep.setBackgroundResource(R.drawable.selector_white);
                        bRep.setImageResource(R.drawable.ic_action_playback_repeat_blue);
                        break;
                    case 1:
                        bRep.setBackgroundResource(R.drawable.selector_black);
                        bRep.setImageResource(R.drawable.ic_action_playback_repeat_green);
                        break;
                    case 2:
                        bRep.setBackgroundResource(R.drawable.selector_white);
                        bRep.setImageResource(R.drawable.ic_action_playback_repeat_red);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                bRep.setImageResource(R.drawable.ic_action_playback_repeat);
                switch (xmlValues.getDark()) {
                    case 0:
                        bRep.setBackgroundResource(R.color.ltblue);
                        break;
                    case 1:
                        bRep.setBackgroundResource(R.color.ltgreen);
                        break;
                    case 2:
                        bRep.setBackgroundResource(R.color.ltred);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                bRep.setImageResource(R.drawable.ic_action_playback_repeat_1);
                switch (xmlValues.getDark()) {
                    case 0:
                        bRep.setBackgroundResource(R.color.ltblue);
                        break;
                    case 1:
                        bRep.setBackgroundResource(R.color.ltgreen);
                        break;
                    case 2:
                        bRep.setBackgroundResource(R.color.ltred);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }

    }

    /**
     * Reflects the actual player state rather than the stored isPlaying flag, and leaves the icon
     * alone when the service's player does not exist.
     */
    private void playButtonListener() {
        if (MusicService.mPlayer != null) {
            if (MusicService.mPlayer.isPlaying()) {
                bPlay.setImageResource(R.drawable.ic_action_playback_pause);
            } else {
                bPlay.setImageResource(R.drawable.ic_action_playback_play);
            }
        }
    }

    /**
     * Intentionally empty: seeking is applied only once the thumb is released, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops polling during the drag so the Runnable does not keep moving the thumb back to the
        // playing position.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears any pending runs before the single repost at the end of this method.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Once the service has stopped there is no player to seek.
        if (MusicService.mPlayer != null) {
            // The seek target is computed from the player's own duration, not from NowPlaying, by
            // converting the bar's 0 to 100 progress into milliseconds with progressToTimer.
            int totalDuration = MusicService.mPlayer.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                    totalDuration);
            MusicService.mPlayer.seekTo(currentPosition);
        }
        updateProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register the shake detector listener
        if (mSensorManager != null) {
            // SENSOR_DELAY_UI sets the accelerometer rate used for shake detection. The listener
            // exists only when shake is enabled.
            mSensorManager.registerListener(mShakeDetector, mAccelerometer,
                    SensorManager.SENSOR_DELAY_UI);
        }
        // Only theme value 1 is reapplied on resume. This repaints the header, art background and
        // controls for that theme.
        if (xmlValues.getDark() == 1) {
            setResourcesForTheme();
        }
        // Starts polling again after onPause or a drag cancelled it.
        updateProgressBar();
    }

    @Override
    protected void onPause() {
        if (mSensorManager != null) {
            // Unregistering stops accelerometer updates and shake shuffles while the screen is not
            // in the foreground.
            mSensorManager.unregisterListener(mShakeDetector);
        }
        // onResume starts the polling again.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow behaves like the back button. Unknown items are passed to the superclass,
        // whose result is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_voice:
                if (isSpeechRecognitionActivityPresented(getPackageManager()) == true) {
                    // Playback is paused first so the music does not play over the recording.
                    startService(new Intent("com.obdevex.playit.action.PAUSE").setPackage(getPackageName()));
                    Intent intent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            "Say Something");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // The request code 1111 must match the check in onActivityResult, otherwise
                    // the results are ignored.
                    startActivityForResult(intent, 1111);
                } else {
                    Toast.makeText(
                            this,
                            "In order to activate speech recognition you must install \"Google Voice Search\"",
                            Toast.LENGTH_LONG).show();

                    installGoogleVoiceSearch(NowPlayingActivity.this);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, a cancelled recognition or an error all end up in the "No Speech
        // Recognized" toast.
        if (requestCode == 1111
                && resultCode == RESULT_OK) {

            ArrayList<String> matchedResults = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            processCommand(matchedResults);
        } else {
            Toast.makeText(this, "No Speech Recognized", Toast.LENGTH_SHORT).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Walks the recognizer's candidate phrases in order and acts on the first phrase that contains
     * any keyword, sending at most one intent. For example, ["play next song"] triggers NEXT,
     * because next is checked before play. An empty list does nothing, and "Next" with a capital
     * letter does not match.
     */
    private void processCommand(ArrayList<String> commands) {
        for (int i = 0; i < commands.size(); i++) {
            for (int j = 0; j < shuffleCommands.length; j++) {
                if (commands.get(i).contains(shuffleCommands[j])) {
                    startService(new Intent(
                            "com.obdevex.playit.action.SHUFFLE").setPackage(getPackageName()));
                    Crouton.showText(this,
                            "Tracks Shuffled", currentStyle);
                    return;
                }
            }
            for (int j = 0; j < nextCommands.length; j++) {
                if (commands.get(i).contains(nextCommands[j])) {
                    startService(new Intent("com.obdevex.playit.action.NEXT").setPackage(getPackageName()));
                    return;
                }
            }
            for (int j = 0; j < prevCommands.length; j++) {
                if (commands.get(i).contains(prevCommands[j])) {
                    startService(new Intent("com.obdevex.playit.action.PREVIOUS").setPackage(getPackageName()));
                    return;
                }
            }
            for (int j = 0; j < pauseCommands.length; j++) {
                if (commands.get(i).contains(pauseCommands[j])) {
                    startService(new Intent("com.obdevex.playit.action.PAUSE").setPackage(getPackageName()));
                    return;
                }
            }
            for (int j = 0; j < playCommands.length; j++) {
                if (commands.get(i).contains(playCommands[j])) {
                    startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(getPackageName()));
                    return;
                }
            }
        }
    }


    /**
     * Reports whether any installed activity answers the speech-recognition intent. Any exception
     * from the query is treated as not found.
     */
    private static boolean isSpeechRecognitionActivityPresented(
            PackageManager packageManager) {
        boolean found = false;
        try {
            List<ResolveInfo> listOfActivities = packageManager
                    .queryIntentActivities(new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (listOfActivities.size() == 0) {
                found = false;
            } else {
                // Speech Recognition is available
                found = true;
            }
        } catch (Exception E) {
            found = false;
        }
        return found;
    }

    /**
     * Offers to open the store page of the package named in the URI. The Cancel button has no
     * listener, so it just dismisses the dialog.
     */
    private static void installGoogleVoiceSearch(final Activity ownerActivity) {
        Dialog dialog = new AlertDialog.Builder(ownerActivity)
                .setMessage(
                        "For recognition it\u2019s necessary to install \"Google Voice Search\"")
                .setTitle("Install Voice Search from Google Play?")
                .setPositiveButton("Install",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id="
                                                    + "com.google.android.voicesearch"));
                                    // NO_HISTORY keeps the store activity out of the back stack.
                                    // CLEAR_WHEN_TASK_RESET removes it if the task is reset.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    // If no activity can handle the market URI, the exception is
                                    // swallowed and the dialog simply closes.
                                    ownerActivity.startActivity(intent);
                                } catch (Exception ex) {
                                    // Cannot start Google store or Google
                                    // voice
                                    // activity
                                }
                            }
                        }).setNegativeButton("Cancel", null).create();

        dialog.show();
    }

    /**
     * Chooses both the window theme and the matching Crouton style from the same theme value.
     * Values other than 0 to 2 keep the manifest theme and leave currentStyle null.
     */
    private void setUserTheme() {
        switch (xmlValues.getDark()) {
            case 0:
                setTheme(R.style.Theme_Actionbar_blue);
                currentStyle = Style.BLUECROUTON;
                break;
            case 1:
                setTheme(R.style.Theme_Actionbar_green);
                currentStyle = Style.GREENCROUTON;
                break;
            case 2:
                setTheme(R.style.Theme_Actionbar_red);
                currentStyle = Style.REDCROUTON;
                break;
            default:
                break;

        }
    }
}
