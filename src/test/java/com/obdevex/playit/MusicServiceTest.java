/*
 * Exercises MusicService through the commands it receives as intents. Each send records a start
 * and delivers it, and the tests then check the service's static state, the MediaPlayer shadow,
 * the saved play state, the notification and the shutdown alarm. The play helper mirrors a tap in
 * the song list: it sets NowPlaying's queue and song before sending ACTION_PLAY. Alarms and phone
 * call states are driven through Robolectric's shadows, so time passes only when a test fires an
 * alarm.
 */
package com.obdevex.playit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.NowPlaying;
import com.obdevex.playit.Utilities.XMLValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	private Application app;
	/**
	 * The sample songs sorted by title, as the song list shows them; the indexes below refer to
	 * this order.
	 */
	private SongClass[] songs;
	private ServiceController<MusicService> service;
	/**
	 * Shadow of the alarm manager, where the service's idle shutdown alarm appears.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		Host.putSongs(Host.SAMPLE);
		app = RuntimeEnvironment.getApplication();
		// Afterglow, Cold River, Dust Road, Long Night, Morning Tide
		songs = new MusicRetriever(app.getContentResolver()).getSongList("title");
		service = Robolectric.buildService(MusicService.class).create();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void send(String action) {
		// The package makes this implicit intent resolve to the app's own service, which
		// deliverServiceStarts requires.
		app.startService(new Intent(action).setPackage(app.getPackageName()));
		Host.deliverServiceStarts(service);
	}

	/** What a tap in the songs list does. */
	private void play(int index) {
		NowPlaying.createQueue(songs);
		NowPlaying.SONG_PLAYING = songs[index];
		// Resets to Stopped whatever the previous command left, as before a first play.
		MusicService.mState = MusicService.State.Stopped;
		send(MusicService.ACTION_PLAY);
	}

	private void assertPlaying(SongClass song) {
		assertEquals(MusicService.State.Playing, MusicService.mState);
		assertSame(song, NowPlaying.SONG_PLAYING);
		ShadowMediaPlayer player = shadowOf(MusicService.mPlayer);
		assertEquals(DataSource.toDataSource(song.getSONG_PATH()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	/** A minute goes by: a pending alarm fires and reaches the service, as AlarmManager's would. */
	private void aMinutePasses() {
		// Fires every pending alarm without moving the clock; the starts these alarms record are
		// then delivered.
		for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.peekNextScheduledAlarm()) != null; )
			alarms.fireAlarm(alarm);
		Host.deliverServiceStarts(service);
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the id NotificationHelper posts under.
		return shadowOf(manager).getNotification(1);
	}

	@Test
	public void playPauseAndStop() {
		play(1);
		assertPlaying(songs[1]);
		// The player keeps only the CPU awake, not the screen.
		PowerManager.WakeLock lock = ReflectionHelpers.getField(MusicService.mPlayer, "mWakeLock");
		// The mask keeps only the wake-lock level and drops any extra flags set on the lock.
		int level = ReflectionHelpers.<Integer>getField(lock, "mFlags") & PowerManager.WAKE_LOCK_LEVEL_MASK;
		assertEquals(PowerManager.PARTIAL_WAKE_LOCK, level);
		assertTrue(new XMLValues(app).getIsPlaying());
		assertEquals("Cold River", notification().extras.getString(Notification.EXTRA_TITLE));
		// Action 1 is the middle play/pause button, labelled for what it will do next.
		assertEquals("Pause", notification().actions[1].title);
		// No shutdown alarm is set while a song plays.
		assertNull(alarms.getNextScheduledAlarm());

		send(MusicService.ACTION_PAUSE);
		assertEquals(MusicService.State.Paused, MusicService.mState);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(MusicService.mPlayer).getState());
		assertFalse(new XMLValues(app).getIsPlaying());
		assertEquals("Play", notification().actions[1].title);
		// Idle: the service stops itself after 60 s.
		ShadowAlarmManager.ScheduledAlarm shutdown = alarms.getNextScheduledAlarm();
		assertEquals(MusicService.ACTION_STOP, shadowOf(shutdown.operation).getSavedIntent().getAction());
		// The clock has not moved since pause scheduled the alarm, so the gap is exactly the 60 s
		// delay.
		assertEquals(60000, shutdown.triggerAtTime - SystemClock.elapsedRealtime());

		send(MusicService.ACTION_STOP);
		assertEquals(MusicService.State.Stopped, MusicService.mState);
		assertNull(MusicService.mPlayer);
		assertNull(notification());
	}

	@Test
	public void nextAndPreviousFollowTheRepeatMode() {
		XMLValues values = new XMLValues(app);
		play(4);
		send(MusicService.ACTION_NEXT); // mode 0: the last song ends the queue
		assertEquals(MusicService.State.Stopped, MusicService.mState);
		assertNull(MusicService.mPlayer);

		play(4);
		// The repeat modes cycle 0, 1, 2 and back to 0, one step per ACTION_REPEAT.
		send(MusicService.ACTION_REPEAT);
		assertEquals(1, values.getIsRepeat());
		send(MusicService.ACTION_NEXT); // mode 1 wraps
		aMinutePasses(); // the idle stop spares a playing song
		// From Morning Tide at index 4, next wraps to Afterglow at 0, and previous from 0 wraps
		// back to 4.
		assertPlaying(songs[0]);
		send(MusicService.ACTION_PREVIOUS);
		assertPlaying(songs[4]);
		send(MusicService.ACTION_PREVIOUS);
		assertPlaying(songs[3]);

		send(MusicService.ACTION_REPEAT);
		assertEquals(2, values.getIsRepeat());
		send(MusicService.ACTION_NEXT); // mode 2 replays the song once
		assertPlaying(songs[3]);
		// After replaying once, mode 2 has fallen back to 1, so two more steps reach 0.
		assertEquals(1, values.getIsRepeat());
		send(MusicService.ACTION_REPEAT);
		send(MusicService.ACTION_REPEAT);
		assertEquals(0, values.getIsRepeat());
	}

	@Test
	public void shuffleForwardAndRewind() {
		play(2);
		send(MusicService.ACTION_SHUFFLE);
		// Shuffle reorders randomly, so only the set of songs is compared, and the new first song
		// is the one playing.
		assertEquals(new HashSet<>(Arrays.asList(songs)), new HashSet<>(NowPlaying.QUEUE));
		assertPlaying(NowPlaying.QUEUE.get(0));

		int duration = MusicService.mPlayer.getDuration();
		assertEquals(NowPlaying.QUEUE.get(0).getSONG_DURATION(), duration);
		MusicService.mPlayer.seekTo(8000);
		// Runs the shadow player's pending work so the seek has finished before the next command.
		shadowOf(Looper.getMainLooper()).idle();
		send(MusicService.ACTION_REWIND);
		// Rewind goes back 5 s: 8000 gives 3000, and from 3000 a second rewind stops at 0 instead
		// of going negative.
		assertEquals(3000, MusicService.mPlayer.getCurrentPosition());
		send(MusicService.ACTION_REWIND);
		assertEquals(0, MusicService.mPlayer.getCurrentPosition());
		send(MusicService.ACTION_FORWARD);
		aMinutePasses();
		assertEquals(MusicService.State.Playing, MusicService.mState);
		// Forward goes ahead 5 s, from 0 to 5000, and the fired idle alarm leaves the playing song
		// alone.
		assertEquals(5000, MusicService.mPlayer.getCurrentPosition());
		// Near the end, forward goes to the end: the song completes and the next one plays.
		MusicService.mPlayer.seekTo(duration - 2000);
		shadowOf(Looper.getMainLooper()).idle();
		send(MusicService.ACTION_FORWARD);
		assertPlaying(NowPlaying.QUEUE.get(1));
	}

	@Test
	public void aCallPausesAndItsEndResumesOnlyWhatItPaused() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		play(0);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Ringing and then answering pauses the song.
		assertEquals(MusicService.State.Paused, MusicService.mState);
		aMinutePasses(); // a long call
		// Even though the idle alarm fired during the call, the call's end resumes the song.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertPlaying(songs[0]);

		send(MusicService.ACTION_PAUSE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// A song the user paused stays paused when a call ends.
		assertEquals(MusicService.State.Paused, MusicService.mState);

		// Each command replaces the call listener, and the stopped service removes it.
		Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(phone), "phoneStateRegistrations");
		assertEquals(1, listeners.size());
		service.destroy();
		// Destroying the service leaves no phone listener registered.
		assertTrue(listeners.isEmpty());
	}
}
