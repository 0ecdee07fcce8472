/*
 * Drives the now-playing screen under Robolectric and checks what reaches the music service. Each
 * test first calls playAndOpen, which loads the sample songs, adds an accelerometer, taps a row of
 * the main list, hands the recorded start to a new MusicService and builds the NowPlayingActivity
 * that the tap launched. The fields it fills are read by the later helpers and steps. Service
 * starts are only recorded, so nextServiceAction reads them one at a time in the order they were
 * sent, and null means nothing more was sent.
 */
package com.obdevex.playit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdevex.playit.Activities.NowPlayingActivity;
import com.obdevex.playit.Activities.PlayItActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Set by playAndOpen and read by accelerate, so accelerate only works after playAndOpen has
	 * run.
	 */
	private SensorManager sensors;
	/**
	 * The service built in playAndOpen, kept so later steps can deliver more recorded starts to
	 * it, as the stop in the seek test does.
	 */
	private ServiceController<MusicService> service;
	/**
	 * Controller of the opened player, used to pause and resume it around the polling check.
	 */
	private ActivityController<NowPlayingActivity> screen;

	/** Taps the given row of the songs list, lets the service play it and opens the player. */
	private NowPlayingActivity playAndOpen(int row) throws Exception {
		Host.putSongs(Host.SAMPLE);
		sensors = (SensorManager) Ui.app().getSystemService(Context.SENSOR_SERVICE);
		// accelerate looks up the default accelerometer, and it exists only because this line adds
		// one to the shadow sensor manager.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		PlayItActivity main = Robolectric.buildActivity(PlayItActivity.class).setup().get();
		// The tap records a service start and the player's activity start; neither takes effect
		// until the next steps deliver and follow them.
		Ui.tap((ListView) main.findViewById(android.R.id.list), row);
		service = Robolectric.buildService(MusicService.class).create();
		Host.deliverServiceStarts(service);
		// followScreen throws an AssertionError unless the last started activity is
		// NowPlayingActivity, then builds and sets it up from that same intent.
		screen = Ui.followScreen(main, NowPlayingActivity.class);
		return screen.get();
	}

	/** The action of the next recorded service start, or null. */
	private static String nextServiceAction() {
		// getNextStartedService removes the intent it returns, so each call reads the next
		// recorded start.
		Intent intent = shadowOf(Ui.app()).getNextStartedService();
		return intent == null ? null : intent.getAction();
	}

	@Test
	public void eachButtonSendsItsActionAndALongPressNamesIt() throws Exception {
		NowPlayingActivity player = playAndOpen(1);
		assertEquals("Cold River", ((TextView) player.findViewById(R.id.title)).getText().toString());
		assertEquals("Ben Cole", ((TextView) player.findViewById(R.id.artist)).getText().toString());
		int[] buttons = {R.id.bPlay, R.id.bPrev, R.id.bNext, R.id.bForw, R.id.bRew, R.id.bRepeat, R.id.bShuffle};
		String[] actions = {MusicService.ACTION_PAUSE, MusicService.ACTION_PREVIOUS, MusicService.ACTION_NEXT,
				MusicService.ACTION_FORWARD, MusicService.ACTION_REWIND, MusicService.ACTION_REPEAT,
				MusicService.ACTION_SHUFFLE};
		// The two arrays pair by index; the play button sends pause because a song is already
		// playing after playAndOpen.
		for (int i = 0; i < buttons.length; i++) {
			player.findViewById(buttons[i]).performClick();
			assertEquals(actions[i], nextServiceAction());
		}
		// The forward button's name is not on screen until the long press shows it.
		assertFalse(Ui.shows(player, player.getString(R.string.forward)));
		player.findViewById(R.id.bForw).performLongClick();
		assertTrue(Ui.shows(player, player.getString(R.string.forward)));
	}

	@Test
	public void showsTheTimePlayedAndSeeksWhereTheBarIsDragged() throws Exception {
		NowPlayingActivity player = playAndOpen(3); // Long Night, 1:02:05
		TextView elapsed = (TextView) player.findViewById(R.id.songCurrentDurationLabel);
		SeekBar bar = (SeekBar) player.findViewById(R.id.progress);
		// Long Night lasts 3,725,000 ms; at 3,661,000 ms the label reads 1:01:01 and the bar 98,
		// since 3661000 / 3725000 is 98.3 percent, cut to a whole number.
		MusicService.mPlayer.seekTo(3661000);
		// Ui.idle advances the main looper by 100 ms, which lets the screen's polling refresh the
		// label and the bar.
		Ui.idle();
		assertEquals("1:01:01", elapsed.getText().toString());
		assertEquals(98, bar.getProgress());
		// At 121,000 ms, under an hour, the label drops the hours field and reads 2:01; the bar
		// shows 3, from 3.25 percent.
		MusicService.mPlayer.seekTo(121000);
		Ui.idle();
		assertEquals("2:01", elapsed.getText().toString());
		assertEquals(3, bar.getProgress());

		player.onStartTrackingTouch(bar);
		bar.setProgress(25);
		// Releasing the bar at 25 seeks to 25 percent of 3,725,000 ms, which is 931,250 ms.
		player.onStopTrackingTouch(bar);
		// Drains the main looper so any work the drag queued has run before the position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(931250, MusicService.mPlayer.getCurrentPosition());

		Ui.idle();
		// 931,250 ms is 931 whole seconds, which is 15 minutes and 31 seconds.
		assertEquals("15:31", elapsed.getText().toString());

		// Away from the screen the time is not polled; back on it, it is again.
		screen.pause();
		// While the screen is paused, the seek moves the player but the label keeps its last
		// value.
		MusicService.mPlayer.seekTo(3661000);
		Ui.idle();
		assertEquals("15:31", elapsed.getText().toString());
		screen.resume();
		Ui.idle();
		assertEquals("1:01:01", elapsed.getText().toString());

		// Once the service has stopped, a drag has no player to seek and the screen stays.
		Ui.app().startService(new Intent(MusicService.ACTION_STOP).setPackage(Ui.app().getPackageName()));
		Host.deliverServiceStarts(service);
		player.onStartTrackingTouch(bar);
		bar.setProgress(50);
		player.onStopTrackingTouch(bar);
		assertNull(MusicService.mPlayer);
	}

	/**
	 * Sends one touch event at x with y fixed at 100; a down and an up at different x form a
	 * horizontal swipe.
	 */
	private static void touch(View view, int action, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	@Test
	public void aSwipeOnTheArtGoesNextOrPrevious() throws Exception {
		NowPlayingActivity player = playAndOpen(1);
		View art = player.findViewById(R.id.albumArt);
		// A move of 240 px to the left, from 280 to 40, sends next; the same move to the right
		// sends previous.
		touch(art, MotionEvent.ACTION_DOWN, 280);
		touch(art, MotionEvent.ACTION_UP, 40);
		assertEquals(MusicService.ACTION_NEXT, nextServiceAction());
		touch(art, MotionEvent.ACTION_DOWN, 40);
		touch(art, MotionEvent.ACTION_UP, 280);
		assertEquals(MusicService.ACTION_PREVIOUS, nextServiceAction());
		// A 10 px move is not a swipe and sends nothing.
		touch(art, MotionEvent.ACTION_DOWN, 150);
		touch(art, MotionEvent.ACTION_UP, 160);
		assertNull(nextServiceAction());
	}

	/**
	 * Delivers one accelerometer reading to every listener registered with the shadow sensor
	 * manager.
	 */
	private void accelerate(float x, float y, float z) {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
	}

	@Test
	public void aShakeShufflesWhenTheSettingIsOn() throws Exception {
		NowPlayingActivity player = playAndOpen(1);
		// A reading near rest, with only gravity on z, sends nothing.
		accelerate(0.2f, 0.1f, SensorManager.GRAVITY_EARTH);
		assertNull(nextServiceAction());
		accelerate(25, 18, 9);
		accelerate(27, 15, 9); // the same shake
		// Two strong readings in a row give exactly one shuffle; the null after it shows the
		// second reading sent nothing more.
		assertEquals(MusicService.ACTION_SHUFFLE, nextServiceAction());
		assertNull(nextServiceAction());
		assertTrue(Ui.shows(player, "Tracks Shuffled"));

		// With the shuffle setting off, a second player set up now registers no listener, so the
		// count stays at one.
		PreferenceManager.getDefaultSharedPreferences(player).edit().putBoolean("shuffle", false).commit();
		Robolectric.buildActivity(NowPlayingActivity.class).setup();
		assertEquals(1, shadowOf(sensors).getListeners().size()); // only the first player's
	}

	@Test
	public void theVoiceItemPausesAsksTheRecogniserAndRunsTheCommand() throws Exception {
		NowPlayingActivity player = playAndOpen(1);
		// This resolve entry for the speech intent makes the package manager report a recogniser,
		// so the voice item asks it instead of offering an install.
		ResolveInfo recogniser = new ResolveInfo();
		recogniser.activityInfo = new ActivityInfo();
		recogniser.activityInfo.packageName = "speech.recogniser";
		recogniser.activityInfo.name = "Recognise";
		shadowOf(player.getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
		Ui.chooseMenuItem(player, R.id.action_voice);
		// The pause is sent before the recogniser is asked.
		assertEquals(MusicService.ACTION_PAUSE, nextServiceAction());
		Intent ask = shadowOf(player).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		// The spoken text "next song", returned as the result, leads to the next action.
		shadowOf(player).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("next song"))));
		assertEquals(MusicService.ACTION_NEXT, nextServiceAction());
	}

	@Test
	public void withoutARecogniserTheVoiceItemOffersToInstallOne() throws Exception {
		// No recogniser is registered here, so the voice item shows a dialog with an Install
		// button and sends no pause.
		NowPlayingActivity player = playAndOpen(1);
		Ui.chooseMenuItem(player, R.id.action_voice);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("Install", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertNull(nextServiceAction());
	}
}
