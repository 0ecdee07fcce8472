/*
 * Drives the home-screen widget. onUpdate builds the full view: play, next and previous buttons
 * that broadcast custom actions, plus the current song's artist and title from NowPlaying. It then
 * pushes that view to all instances. updatePlay and updateSong are called from outside to swap
 * only the play icon or the song text and art. They use partial updates, which keep the click
 * intents set by the full push. loadArt reads album art from the media store, falls back to a
 * bundled drawable, and scales either to 500 by 500.
 */
package com.obdevex.playit;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.obdevex.playit.Activities.NowPlayingActivity;
import com.obdevex.playit.Activities.PlayItActivity;

import java.io.FileNotFoundException;
import java.io.IOException;

public class WidgetProviderWhite extends AppWidgetProvider {

	/**
	 * Action strings that the widget buttons broadcast; WidgetReceiver compares incoming actions
	 * against PLAY, NEXT and PREV.
	 */
	public static final String ACTION_WIDGET_CLICK = "playit.intent.action.click";
	public static final String ACTION_WIDGET_PLAY = "playit.intent.action.play";
	public static final String ACTION_WIDGET_NEXT = "playit.intent.action.next";
	public static final String ACTION_WIDGET_PREV = "playit.intent.action.prev";


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate( context, appWidgetManager, appWidgetIds );
		final RemoteViews remoteViews = new RemoteViews( context.getPackageName(), R.layout.app_widget_white );
		remoteViews.setOnClickPendingIntent( R.id.widget_play, buildButtonPendingIntent( context, ACTION_WIDGET_PLAY ) );  // call on play button click
		remoteViews.setOnClickPendingIntent( R.id.widget_next, buildButtonPendingIntent( context, ACTION_WIDGET_NEXT ) ); // call on next button click
		remoteViews.setOnClickPendingIntent( R.id.widget_prev, buildButtonPendingIntent( context, ACTION_WIDGET_PREV ) ); // call on previous button click
		// With no song chosen yet, both texts are set empty.
		if(NowPlaying.SONG_PLAYING!= null)
		{
			remoteViews.setTextViewText(R.id.widget_album, NowPlaying.SONG_PLAYING.getSONG_ARTIST());
			remoteViews.setTextViewText(R.id.widget_song, NowPlaying.SONG_PLAYING.getSONG_TITLE());
		}
		else
		{
			remoteViews.setTextViewText(R.id.widget_album, "");
			remoteViews.setTextViewText(R.id.widget_song, "");
		}
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				new Intent(context, NowPlayingActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_click, pi);
		WidgetProviderWhite.pushWidgetUpdate( context, remoteViews );
	}

	private static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		// Updating by ComponentName replaces the views of every instance of this provider, not
		// only the ids passed to onUpdate.
		ComponentName myWidget = new ComponentName( context, WidgetProviderWhite.class );
		AppWidgetManager manager = AppWidgetManager.getInstance( context );
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				new Intent(context, PlayItActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// This is set on every full push, so the final whole-widget click target is PlayItActivity.
		remoteViews.setOnClickPendingIntent( R.id.widget_click, pi );  // Go to app on 'anything-else' click
		manager.updateAppWidget( myWidget, remoteViews );
	}

	/**
	 * Merges the views into every instance of this widget, so the buttons' intents, texts and art
	 * that earlier updates set stay.
	 */
	private static void pushPartialUpdate(Context context, RemoteViews remoteViews) {
		AppWidgetManager manager = AppWidgetManager.getInstance( context );
		// getAppWidgetIds returns every placed instance; with none placed, the update reaches
		// nothing.
		manager.partiallyUpdateAppWidget( manager.getAppWidgetIds( new ComponentName( context, WidgetProviderWhite.class ) ), remoteViews );
	}

	private static PendingIntent buildButtonPendingIntent(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// Every button uses request code 0, yet each gets its own PendingIntent because the
		// actions differ; FLAG_UPDATE_CURRENT reuses an existing one with the same action.
		return PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise; only that view changes on
	 * the widget.
	 */
	public static void updatePlay(Context context, boolean playing) {
		final RemoteViews remoteViews = new RemoteViews( context.getPackageName(), R.layout.app_widget_white );
		if (playing) {
			remoteViews.setImageViewResource( R.id.widget_play, R.drawable.ic_action_playback_pause );
		} else {
			remoteViews.setImageViewResource( R.id.widget_play, R.drawable.ic_action_playback_play );
		}
		pushPartialUpdate( context, remoteViews );
	}

	/**
	 * song must be non-null. Art is loaded synchronously here.
	 */
	public static void updateSong(Context context, SongClass song) {
		final RemoteViews remoteViews = new RemoteViews( context.getPackageName(), R.layout.app_widget_white );
		remoteViews.setTextViewText( R.id.widget_song, song.getSONG_TITLE() );
		// The artist goes into the widget_album view, matching onUpdate.
		remoteViews.setTextViewText( R.id.widget_album, song.getSONG_ARTIST() );
		remoteViews.setImageViewBitmap(R.id.widget_art,loadArt( song.getALBUM_ID(),context ));
		pushPartialUpdate( context, remoteViews );
	}

	public static Bitmap loadArt(long album_id,Context context) {
		Bitmap bitmap=null; Uri sArtworkUri = Uri.parse( "content://media/external/audio/albumart" );
		// The album id is appended to the album-art content Uri; for example, id 42 gives
		// .../albumart/42.
		Uri albumArtUri = ContentUris.withAppendedId( sArtworkUri, album_id );
		try {
			bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), albumArtUri);
		} catch (FileNotFoundException exception) { exception.printStackTrace(); } catch (IOException e) {
			e.printStackTrace();
		}
		// Both branches return a 500 by 500 bitmap scaled without filtering, so the widget gets
		// the same size whatever the source art.
		if(bitmap != null)
			return Bitmap.createScaledBitmap(bitmap, 500, 500, false);
		else
			return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.menu_dropdown_panel_actionbar_red),500,500,false);
	}
}
