/*
 * Drives a home-screen player widget. onUpdate builds the full layout with button broadcasts and
 * the current song text, then pushes it to every instance. The public static updatePlay and
 * updateSong merge only the play icon, or the song text and art, into the views already shown.
 * Button taps go out as broadcasts carrying the action strings declared here, which WidgetReceiver
 * turns into service commands. A full update reads the song from the shared
 * NowPlaying.SONG_PLAYING field, and a partial one reads it from the SongClass passed in.
 */
package com.obdevex.playit.Widgets;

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
import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.NowPlaying;

import java.io.FileNotFoundException;
import java.io.IOException;

public class WidgetProviderWhite extends AppWidgetProvider {
    /**
     * WidgetReceiver matches these strings, STOP included, to choose a service command.
     */
    public final static String ACTION_WIDGET_CLICK = "playit.intent.action.click";
    public final static String ACTION_WIDGET_PLAY = "playit.intent.action.play";
    public final static String ACTION_WIDGET_PREV = "playit.intent.action.prev";
    public final static String ACTION_WIDGET_STOP = "playit.intent.action.stop";
    public final static String ACTION_WIDGET_NEXT = "playit.intent.action.next";

    /**
     * All buttons share request code 0, but intents with different actions don't compare equal, so
     * each action keeps its own PendingIntent. The intent names no component, so it reaches only
     * receivers registered for the action.
     */
    private static PendingIntent buildButtonPendingIntent(Context context, String action) {
        Intent i = new Intent();
        i.setAction(action);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A full layout: anything not set below, such as the album art, is shown as the layout
        // file defines it.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_white);

        remoteViews.setOnClickPendingIntent(R.id.widget_play, buildButtonPendingIntent(context, ACTION_WIDGET_PLAY));
        remoteViews.setOnClickPendingIntent(R.id.widget_next, buildButtonPendingIntent(context, ACTION_WIDGET_NEXT));
        remoteViews.setOnClickPendingIntent(R.id.widget_prev, buildButtonPendingIntent(context, ACTION_WIDGET_PREV));

        // With no current song, both texts are set to empty strings rather than left as the layout
        // file holds them.
        if (NowPlaying.SONG_PLAYING != null) {
            remoteViews.setTextViewText(R.id.widget_album, NowPlaying.SONG_PLAYING.getSONG_ARTIST());
            remoteViews.setTextViewText(R.id.widget_song, NowPlaying.SONG_PLAYING.getSONG_TITLE());
        } else {
            remoteViews.setTextViewText(R.id.widget_album, "");
            remoteViews.setTextViewText(R.id.widget_song, "");
        }
        Intent intent = new Intent(context, NowPlayingActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.widget_click, pi);
        // pushWidgetUpdate sets widget_click again, to PlayItActivity, before sending, so the
        // views sent carry that later intent.
        pushWidgetUpdate(context, remoteViews);
    }

    private static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context,
                WidgetProviderWhite.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Intent intent = new Intent(context,PlayItActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_click, pi);
        // Updating by component name replaces the views of all instances of this provider at once.
        manager.updateAppWidget(myWidget, remoteViews);
    }

    /**
     * Merges the views into every instance of this widget, so the buttons' intents, texts and art
     * that earlier updates set stay.
     */
    private static void pushPartialUpdate(Context context, RemoteViews remoteViews) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(context, WidgetProviderWhite.class)), remoteViews);
    }

    /**
     * True shows the pause icon and false the play icon; only that one image is merged in.
     */
    public static void updatePlay(Context context, boolean isPlaying) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_white);
        if (isPlaying)
            remoteViews.setImageViewResource(R.id.widget_play, R.drawable.ic_action_playback_pause_blue);
        else
            remoteViews.setImageViewResource(R.id.widget_play, R.drawable.ic_action_playback_play_blue);
        pushPartialUpdate(context, remoteViews);
    }

    public static void updateSong(Context context, SongClass song) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_white);
        // The song must be non-null since it is dereferenced; the album view receives the artist.
        remoteViews.setTextViewText(R.id.widget_song, song.getSONG_TITLE());
        remoteViews.setTextViewText(R.id.widget_album, song.getSONG_ARTIST());
        // The art is read from the content resolver on the calling thread before the update is
        // pushed.
        remoteViews.setImageViewBitmap(R.id.widget_art, loadArt(song.getALBUM_ID(), context));
        pushPartialUpdate(context, remoteViews);
    }

    public static Bitmap loadArt(long album_id, Context context) {
        Bitmap bitmap = null;
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), albumArtUri);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // Unfiltered scaling to a fixed 500 by 500 applies to both the found art and the
            // fallback, so the widget always gets the same size.
            bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_art);
            bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
        }
        return bitmap;
    }


}
