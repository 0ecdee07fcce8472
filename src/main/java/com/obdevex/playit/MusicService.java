/*
 * Plays the songs queued in NowPlaying through one shared static MediaPlayer. Playback is driven
 * by intent actions sent to onStartCommand and by the player's prepared, completion and error
 * callbacks. Each request moves the static mState among the State values and mirrors the result
 * into XMLValues, the white widget and the notification. A repeat mode stored in XMLValues (0, 1
 * or 2) decides what follows a finished song. An AlarmManager alarm sends ACTION_STOP back to this
 * service after 60 s unless playback cancels it, and a phone-state listener pauses music during
 * calls and resumes it afterward.
 */
package com.obdevex.playit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obdevex.playit.Custom.NotificationHelper;
import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.NowPlaying;
import com.obdevex.playit.Utilities.XMLValues;
import com.obdevex.playit.Widgets.WidgetProviderWhite;

import java.io.IOException;
import java.util.Collections;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Static, so it outlives any one service instance; onDestroy sets it back to Stopped.
     */
    public static State mState = State.Stopped;
    /**
     * Created lazily by createMediaPlayerIfNeeded and set back to null when relaxResources
     * releases it, so null means no player exists yet.
     */
    public static MediaPlayer mPlayer = null;
    // Intent actions handled by this service.
    public static final String ACTION_PAUSE = "com.obdevex.playit.action.PAUSE";
    public static final String ACTION_STOP = "com.obdevex.playit.action.STOP";
    public static final String ACTION_PLAY = "com.obdevex.playit.action.PLAY";
    public static final String ACTION_NEXT = "com.obdevex.playit.action.NEXT";
    public static final String ACTION_FORWARD = "com.obdevex.playit.action.FORWARD";
    public static final String ACTION_REWIND = "com.obdevex.playit.action.REWIND";
    public static final String ACTION_PREVIOUS = "com.obdevex.playit.action.PREVIOUS";
    public static final String ACTION_REPEAT = "com.obdevex.playit.action.REPEAT";
    public static final String ACTION_SHUFFLE = "com.obdevex.playit.action.SHUFFLE";
    /**
     * Delay in milliseconds before the idle shutdown alarm fires: 60000 ms is 60 s.
     */
    private static final int IDLE_DELAY = 60000;

    MusicRetriever mRetriever;
    String TAG = "MUSICSERVICE";
    SongClass songPlaying = null;
    XMLValues xmlValues;
    final int NOTIFICATION_ID = 1;
    private AlarmManager mAlarmManager;
    private PendingIntent mShutdownIntent;
    private boolean mShutdownScheduled;
    private WakeLock mWakeLock;
    private NotificationHelper mNotificationHelper;
    /**
     * Set only when a call arrives while a song is playing or preparing, so only music that a call
     * paused is resumed when the call ends.
     */
    private boolean isPausedInCall = false;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Step in milliseconds for forward and rewind seeks; both are 5 s.
     */
    private int seekForwardTime = 5000;
    private int seekBackwardTime = 5000;

    /**
     * An existing player is reset to its idle state so setDataSource can be called next. A new
     * player gets a partial wake lock so decoding continues with the screen off, and it reports
     * back to this service through the three listener callbacks.
     */
    void createMediaPlayerIfNeeded() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        }
        else
            mPlayer.reset();
    }

    @Override
    public void onCreate() {
        Log.i("MusicService", "debug: Creating service");
        mNotificationHelper = new NotificationHelper(this);
        mRetriever = new MusicRetriever(getContentResolver());
        xmlValues = new XMLValues(getApplicationContext());
        // Stops the service after a period of inactivity
        Intent shutdownIntent = new Intent(this, MusicService.class);
        shutdownIntent.setAction(ACTION_STOP);
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 and flags 0 are used for both scheduling and cancelling, so every alarm
        // call refers to this same pending intent.
        mShutdownIntent = PendingIntent.getService(this, 0, shutdownIntent, 0);

        // Armed at creation, so a service that is started but never told to play still stops
        // itself.
        scheduleDelayedShutdown();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = powerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Without reference counting, the single release in onDestroy undoes any number of acquire
        // calls made by onCompletion.
        mWakeLock.setReferenceCounted(false);
    }

    /**
     * Despite its name, returns the current playback position in milliseconds while playing, and 0
     * when paused; mPlayer must already exist.
     */
    public long getDuration() {
        if (mPlayer.isPlaying()) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void cut() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered (null is returned), but a bind attempt still cancels the pending
        // idle shutdown.
        cancelShutdown();
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Phone Call Checker
        Log.v(TAG, "Starting telephony");
        telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Only one listener stays registered, so onDestroy's removal leaves none behind.
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        Log.v(TAG, "Starting listener");
        // The listener is rebuilt on every start command and calls this service's pause and play
        // handlers directly when the call state changes.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                Log.v(TAG,"Starting CallStateChange");
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (mPlayer != null) {
                            if (mState == State.Playing || mState == State.Preparing)
                                isPausedInCall = true;
                            //pause music
                            processPauseRequest();
                            // A call's pause arms no idle stop, so the music resumes however long
                            // the call lasts.
                            if (isPausedInCall) cancelShutdown();
                        }
                        break;

                    case TelephonyManager.CALL_STATE_IDLE:
                        //call ended: resume music paused by the call
                        if (mPlayer != null) {
                            if (isPausedInCall) {
                                isPausedInCall = false;
                                processPlayRequest();
                            }
                        }
                        break;
                }
            };
        };
        // Every command re-arms the shutdown. Once the command has run, a song that is playing or
        // being prepared cancels it again, so only a paused or stopped service stops after 60 s.
        scheduleDelayedShutdown();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // A null intent or an unknown action runs no handler; the shutdown re-armed above then
        // stays armed unless a song is playing or preparing.
        String action = intent != null ? intent.getAction() : null;
        Log.i("MusicService", "debug: Action" + action);
        if (action != null) {
            if (action.equals(ACTION_PLAY)) processPlayRequest();
            else if (action.equals(ACTION_PAUSE)) processPauseRequest();
            else if (action.equals(ACTION_STOP)) processStopRequest();
            else if (action.equals(ACTION_NEXT)) processNextRequest();
            else if (action.equals(ACTION_FORWARD)) processForwardRequest();
            else if (action.equals(ACTION_REWIND)) processRewindRequest();
            else if (action.equals(ACTION_PREVIOUS)) processPreviousRequest();
            else if (action.equals(ACTION_SHUFFLE)) processShuffleRequest();
            else if (action.equals(ACTION_REPEAT)) processRepeatRequest();
        }
        if (mState == State.Playing || mState == State.Preparing) cancelShutdown();

        // If the system kills the process, the service is not recreated until a new command
        // arrives.
        return START_NOT_STICKY;
    }

    /**
     * Cycles the stored mode 0 to 1 to 2 and back to 0; any other stored value is left unchanged.
     */
    void processRepeatRequest() {
        switch (xmlValues.getIsRepeat()) {
            case 0:
                xmlValues.setIsRepeat(1);
                break;
            case 1:
                xmlValues.setIsRepeat(2);
                break;
            case 2:
                xmlValues.setIsRepeat(0);
                break;
        }
    }

    /**
     * Shuffles the shared queue in place, then plays whatever NowPlaying.SONG_PLAYING holds after
     * changeSong(0).
     */
    void processShuffleRequest() {
        Collections.shuffle(NowPlaying.QUEUE);
        NowPlaying.changeSong(0);
        playNextSong();
    }

    void processPreviousRequest() {
        Log.i("MusicService", "debug: Previous Button Pressed");
        // Wraps backward: from position 0 of a 5-song queue it moves to index 4; otherwise it
        // steps back one.
        int pos = NowPlaying.QUEUE.size()-1;
        if(NowPlaying.position()-1>=0)
            pos = NowPlaying.position()-1;
        NowPlaying.changeSong(pos);
        playNextSong();
    }

    void processForwardRequest() {
        Log.i("MusicService", "debug: Forward Button Pressed");
        int currentPosition = mPlayer.getCurrentPosition();
        // check if seekForward time is lesser than song duration
        if (currentPosition + seekForwardTime <= mPlayer.getDuration()) {
            mPlayer.seekTo(currentPosition + seekForwardTime);
        } else {
            mPlayer.seekTo(mPlayer.getDuration());
        }
    }

    void processNextRequest() {
        Log.i("MusicService", "debug: Next Button Pressed");
        for(int i = 0;i < NowPlaying.QUEUE.size(); i++) {
            Log.d("SongsQueue",NowPlaying.QUEUE.get(i).getSONG_TITLE());
        }
        switch (xmlValues.getIsRepeat()) {
            // Mode 0 stops after the last song: in a 3-song queue at position 2, pos becomes 3,
            // which equals the size, so the service force-stops.
            case 0:
                int pos = NowPlaying.position()+1;
                if(pos==NowPlaying.QUEUE.size()) {
                    processStopRequest(true);
                    break;
                }
                NowPlaying.changeSong(pos);
                playNextSong();
                break;
            // Mode 1 wraps from the last index back to 0, so the queue loops.
            case 1:
                int newpos = 0;
                if(NowPlaying.position()<NowPlaying.QUEUE.size()-1)
                    newpos = NowPlaying.position()+1;
                NowPlaying.changeSong(newpos);
                playNextSong();
                break;
            // Mode 2 replays the current song without moving the queue position.
            case 2:
                playNextSong();
                break;
        }

    }

    void processRewindRequest() {
        Log.i("MusicService", "debug: Rewind Button Pressed");
        int currentPosition = mPlayer.getCurrentPosition();
        // check if seekBackward time is greater than 0 sec
        if (currentPosition - seekBackwardTime >= 0) {
            mPlayer.seekTo(currentPosition - seekBackwardTime);
        } else {
            mPlayer.seekTo(0);
        }
    }

    /**
     * The widget and the stored playing flag change before the state check, so a pause during
     * Preparing still records not-playing; onPrepared reads that flag and leaves the song paused.
     */
    void processPauseRequest() {
        Log.i("MusicService", "debug: Pause Button Pressed");
        WidgetProviderWhite.updatePlay(getApplicationContext(), false);
        xmlValues.setIsPlaying(false);
        if (mState == State.Retrieving) return;
        if (mState == State.Playing) {
            mState = State.Paused;
            mPlayer.pause();
            // Leaves foreground but keeps the player and its notification, so play can resume from
            // the same position.
            relaxResources(false, false);
        }
        updateNotification(false);
        scheduleDelayedShutdown();
    }

    void processStopRequest() {
        Log.i("MusicService", "debug: Stop Button Pressed");
        processStopRequest(true);
    }

    /**
     * With force false, a stop from Stopped, Preparing or Retrieving only clears the playing flag
     * and re-arms the shutdown.
     */
    void processStopRequest(boolean force) {
        if (mState == State.Playing || mState == State.Paused || force) {
            mState = State.Stopped;
            relaxResources(true, true);
            stopSelf();
        }
        xmlValues.setIsPlaying(false);
        scheduleDelayedShutdown();
    }

    void processPlayRequest() {
        Log.i("MusicService", "debug: Play Button Pressed");
        WidgetProviderWhite.updatePlay(getApplicationContext(), true);
        if (mState == State.Retrieving) {
            Log.i("MusicService", "debug: processPlayRequest(Retrieving)");
            return;
        }

        // From Stopped a new song is opened; playNextSong leaves the state at Preparing, and
        // onPrepared starts the song.
        if (mState == State.Stopped) {
            Log.i("MusicService", "debug: processPlayRequest(Stopped)");
            if (mPlayer != null) {
                mPlayer.reset();
            }
            playNextSong();
            // A song that could not be opened leaves the service stopped, with its shutdown armed.
            if (mState == State.Stopped) {
                WidgetProviderWhite.updatePlay(getApplicationContext(), false);
                return;
            }
        } else if (mState == State.Paused) {
            Log.i("MusicService", "debug: processPlayRequest(Paused)");
            mState = State.Playing;
            updateNotification(true);
            if (!mPlayer.isPlaying())
                mPlayer.start();
        }

        // Runs for every state except Retrieving and a song that failed to open, so active
        // playback is never cut by the idle alarm.
        cancelShutdown();
        xmlValues.setIsPlaying(true);
    }

    void playNextSong() {
        // Starting from Stopped means any failure below leaves the service stopped, which
        // processPlayRequest checks to detect a song that could not be opened.
        mState = State.Stopped;
        xmlValues.setSongChange(true);
        // Repeat mode 2 lasts for one opening: once a song is opened, the mode becomes 1, so the
        // following completion advances through the queue.
        if (xmlValues.getIsRepeat() == 2)
            xmlValues.setIsRepeat(1);
        // Leaves foreground but keeps the player; createMediaPlayerIfNeeded below resets it for
        // the new source.
        relaxResources(false, false);
        try {
            songPlaying = null;
            songPlaying = NowPlaying.SONG_PLAYING;
            WidgetProviderWhite.updateSong(getApplicationContext(), songPlaying);
            if (songPlaying == null) {
                Log.i("MusicService", "debug: Null Playing");
                processStopRequest(true);
            } else {
                createMediaPlayerIfNeeded();
                mPlayer.setDataSource(songPlaying.getSONG_PATH());
                mState = State.Preparing;
                xmlValues.setIsPlaying(true);
                updateNotification(true);
                // Preparation runs in the background: onPrepared starts playback, and onError
                // handles a failure.
                mPlayer.prepareAsync();
            }
        } catch (IOException ex) {
            // The state stays Stopped, and the shutdown is re-armed so an unplayable song does not
            // keep the service alive.
            Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
            scheduleDelayedShutdown();
            ex.printStackTrace();
        } catch (NullPointerException e) {
            // A NullPointerException here is logged as missing songs and also leaves the state
            // Stopped.
            Log.e("MusicService", "Songs Not Found");
            scheduleDelayedShutdown();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        processNextRequest();
        // Keeps the CPU awake for up to 30000 ms after moving to the next song, so its background
        // preparation can finish with the screen off.
        mWakeLock.acquire(30000);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mState = State.Stopped;
        relaxResources(true, true);
        xmlValues.setIsPlaying(false);
        WidgetProviderWhite.updatePlay(getApplicationContext(), false);
        scheduleDelayedShutdown();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A pause that came while preparing keeps the prepared song paused.
        if (!xmlValues.getIsPlaying()) {
            mState = State.Paused;
            return;
        }
        mState = State.Playing;
        updateNotification(true);
        if (!mPlayer.isPlaying())
            mPlayer.start();
        xmlValues.setIsPlaying(true);

    }

    /**
     * Schedule a shutdown of the service after a period of inactivity
     */
    private void scheduleDelayedShutdown() {
        // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device, so the stop
        // arrives 60 s later even with the screen off. Setting it again replaces the earlier alarm
        // for the same pending intent.
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + IDLE_DELAY, mShutdownIntent);
        mShutdownScheduled = true;
    }

    /**
     * Cancel a scheduled service shutdown
     */
    private void cancelShutdown() {
        // The flag skips the cancel when no alarm is armed; onDestroy cancels directly whatever
        // the flag says.
        if (mShutdownScheduled) {
            mAlarmManager.cancel(mShutdownIntent);
            mShutdownScheduled = false;
        }
    }

    private void updateNotification(boolean isPlaying) {
        // Reads the song from NowPlaying rather than songPlaying, so it shows whatever the queue
        // currently points to.
        mNotificationHelper.buildNotification(NowPlaying.SONG_PLAYING.getSONG_ALBUM(),
                NowPlaying.SONG_PLAYING.getSONG_ARTIST(),
                NowPlaying.SONG_PLAYING.getSONG_TITLE(),
                NowPlaying.SONG_PLAYING.getALBUM_ID(), isPlaying);
    }

    void relaxResources(boolean releaseMediaPlayer, boolean stopForeground) {
        // True removes the foreground notification, and killNotification also clears the helper's
        // own; with false the notification stays visible.
        stopForeground(stopForeground);
        if (stopForeground) {
            mNotificationHelper.killNotification();
        }
        // Releasing also sets the shared static reference to null, so the next song creates a new
        // player.
        if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        mState = State.Stopped;
        mAlarmManager.cancel(mShutdownIntent);
        xmlValues.setIsPlaying(false);
        // Releases the player but passes false for stopForeground, so the notification is not
        // removed here.
        relaxResources(true, false);
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
        mWakeLock.release();
    }

    /**
     * Play and pause requests both return early while the state is Retrieving.
     */
    public enum State {
        Retrieving, // the MediaRetriever is retrieving music
        Stopped,    // media player is stopped and not prepared to play
        Preparing,  // media player is preparing...
        Playing,    // playback active (media player ready!)
        Paused       // playback paused (media player ready!)
    }
}
