package com.obdevex.playit;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;
import com.obdevex.playit.Utilities.NowPlaying;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part, shared by the start and the tests: puts a song list into Robolectric's media
 * store and gives MediaPlayer's shadow each song's duration, delivers the recorded service starts
 * and places widgets.
 */
public final class Host {

	public static final String SAMPLE = "stubs/songs.tsv";

	private Host() {
	}

	/** Reads a list file (title, artist, album, album id, duration; tab-separated) into the store. */
	public static void putSongs(String listFile) throws Exception {
		// A new process: the app's statics start empty.
		MusicService.mState = MusicService.State.Stopped;
		MusicService.mPlayer = null;
		NowPlaying.SONG_PLAYING = null;
		NowPlaying.QUEUE = null;
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String line : Files.readAllLines(Paths.get(listFile))) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t");
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, f[0]);
			values.put(MediaStore.Audio.Media.ARTIST, f[1]);
			values.put(MediaStore.Audio.Media.ALBUM, f[2]);
			values.put(MediaStore.Audio.Media.ALBUM_ID, Long.parseLong(f[3]));
			values.put(MediaStore.Audio.Media.DURATION, Long.parseLong(f[4]));
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, f[0] + ".mp3");
			resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		}
		try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			while (c.moveToNext())
				ShadowMediaPlayer.addMediaInfo(
						DataSource.toDataSource(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))),
						new ShadowMediaPlayer.MediaInfo(c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)), 0));
		}
	}

	/**
	 * Delivers every recorded service start to the service, as Android does for an intent that
	 * resolves to it, then runs the main looper (MediaPlayer's preparation). Returns how many.
	 */
	public static int deliverServiceStarts(ServiceController<MusicService> service) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		int count = 0;
		for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
			ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
					.resolveService(intent, 0);
			if (target == null || !target.serviceInfo.name.equals(MusicService.class.getName()))
				throw new AssertionError("no service takes " + intent);
			service.withIntent(intent).startCommand(0, ++count);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return count;
	}

	/**
	 * Places a widget of the provider on the home screen. Robolectric's AppWidgetManager has no
	 * widget service, so an update sent to the provider's ComponentName would go nowhere: a
	 * stand-in service hands it on to every placed widget of that provider. Like the system's, it
	 * keeps the views of the last full update, merges partial updates into them, and a widget
	 * rebuilt on rotation shows what it keeps.
	 */
	public static int placeWidget(Class<? extends AppWidgetProvider> provider, int layout) {
		final AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		final RemoteViews[] kept = new RemoteViews[1];
		Object service = Proxy.newProxyInstance(Host.class.getClassLoader(),
				new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
					if (method.getName().equals("updateAppWidgetProvider")) {
						kept[0] = (RemoteViews) args[1];
						widgets.updateAppWidget(widgets.getAppWidgetIds((ComponentName) args[0]), kept[0]);
					} else if (method.getName().equals("partiallyUpdateAppWidgetIds")) {
						kept[0].mergeRemoteViews((RemoteViews) args[2]);
						widgets.updateAppWidget((int[]) args[1], kept[0]);
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		ReflectionHelpers.setField(widgets, "mService", service);
		return shadowOf(widgets).createWidget(provider, layout);
	}
}
