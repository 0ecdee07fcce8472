/*
 * Builds the playback notification from a song's details and the play state, always under one id,
 * so each build replaces the last. While playing, it goes to startForeground, which posts it and
 * keeps the service in the foreground; otherwise it is only posted and is not ongoing. Its buttons
 * send action intents back to the music service, and tapping it opens the player screen.
 */
package com.obdevex.playit.Custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obdevex.playit.Activities.NowPlayingActivity;
import com.obdevex.playit.MusicService;
import com.obdevex.playit.R;
import com.obdevex.playit.Widgets.WidgetProviderWhite;

/**
 * The playback notification: the current song with previous, play/pause and next buttons. The
 * service runs in the foreground with it while playing.
 */
public class NotificationHelper {

	/**
	 * One id for startForeground, notify and cancel, so all three act on the same notification.
	 */
	private static final int NOTIFICATION_ID = 1;
	private final Service mService;
	private final NotificationManager mNotificationManager;

	public NotificationHelper(Service service) {
		mService = service;
		mNotificationManager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void buildNotification(String album, String artist, String title,
			long albumId, boolean isPlaying) {
		PendingIntent open = PendingIntent.getActivity(mService, 0,
				new Intent(mService, NowPlayingActivity.class), 0);
		Notification notification = new NotificationCompat.Builder(mService)
				.setSmallIcon(R.drawable.ic_action_playback_play)
				.setLargeIcon(WidgetProviderWhite.loadArt(albumId, mService))
				.setContentTitle(title)
				.setContentText(artist)
				.setSubText(album)
				.setContentIntent(open)
				.setOngoing(isPlaying)
				.addAction(R.drawable.ic_action_playback_prev, "Previous",
						serviceIntent(MusicService.ACTION_PREVIOUS))
				.addAction(isPlaying ? R.drawable.ic_action_playback_pause
								: R.drawable.ic_action_playback_play,
						isPlaying ? "Pause" : "Play",
						serviceIntent(isPlaying ? MusicService.ACTION_PAUSE
								: MusicService.ACTION_PLAY))
				.addAction(R.drawable.ic_action_playback_next, "Next",
						serviceIntent(MusicService.ACTION_NEXT))
				.build();
		if (isPlaying)
			mService.startForeground(NOTIFICATION_ID, notification);
		else
			mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	public void killNotification() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * All actions share request code 0 yet stay distinct PendingIntents, because Android counts
	 * the intent action when it compares them.
	 */
	private PendingIntent serviceIntent(String action) {
		Intent intent = new Intent(mService, MusicService.class).setAction(action);
		return PendingIntent.getService(mService, 0, intent, 0);
	}
}
