package com.obdevex.playit.Utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdevex.playit.Custom.SongClass;

import java.io.File;

/**
 * Player time helpers, the queue actions of the song context menus, sharing and the licences
 * dialog.
 */
public class MusicUtils {

	/**
	 * Elapsed-time label: m:ss, or h:mm:ss once there are hours.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long hours = milliseconds / (1000 * 60 * 60);
		long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (milliseconds % (1000 * 60)) / 1000;
		if (hours > 0)
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * The share of the song played, 0 to 100, for the seek bar.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		return (int) (currentDuration * 100.0 / totalDuration);
	}

	/**
	 * The position in ms that a seek-bar value (0 to 100) means.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) (progress / 100.0 * totalDuration);
	}

	/**
	 * Puts the song into the queue right after position, the playing song's index.
	 */
	public static void playNext(SongClass song, int position) {
		NowPlaying.QUEUE.add(position + 1, song);
	}

	public static void addToQueue(SongClass song) {
		NowPlaying.QUEUE.add(song);
	}

	/**
	 * A Uri with no scheme is a file path: the file's Uri goes out, so the receiver finds it.
	 */
	public static void share(Uri uri, Context context) {
		if (uri.getScheme() == null)
			uri = Uri.fromFile(new File(uri.getPath()));
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("audio/*");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(Intent.createChooser(share, "Share song"));
	}

	public static Dialog createOpenSourceDialog(Context context) {
		return new AlertDialog.Builder(context)
				.setTitle("Open source licences")
				.setMessage("Android Support Library: Apache License 2.0\n"
						+ "Picasso: Apache License 2.0\n"
						+ "Crouton: Apache License 2.0\n"
						+ "Universal Image Loader: Apache License 2.0")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
