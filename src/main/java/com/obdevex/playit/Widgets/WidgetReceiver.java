/*
 * Turns widget button broadcasts into commands for the app's playback service. Each recognised
 * action starts the service with a matching action string, made explicit to this app by
 * setPackage; any other action is ignored.
 */
package com.obdevex.playit.Widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevex.playit.Utilities.XMLValues;

public class WidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        XMLValues values = new XMLValues(context);
        String action = intent.getAction();
        if (action.equals(WidgetProviderWhite.ACTION_WIDGET_PLAY)) {
            // The play button toggles on the stored playing flag: when it reads true, PAUSE is
            // sent, otherwise PLAY.
            if (values.getIsPlaying())
                context.startService(new Intent("com.obdevex.playit.action.PAUSE").setPackage(context.getPackageName()));
            else if (!values.getIsPlaying()) {
                context.startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(context.getPackageName()));
            }
        } else if (action.equals(WidgetProviderWhite.ACTION_WIDGET_NEXT)) {
            context.startService(new Intent("com.obdevex.playit.action.NEXT").setPackage(context.getPackageName()));
        } else if (action.equals(WidgetProviderWhite.ACTION_WIDGET_PREV)) {
            context.startService(new Intent("com.obdevex.playit.action.PREVIOUS").setPackage(context.getPackageName()));
        } else if (action.equals(WidgetProviderWhite.ACTION_WIDGET_STOP)) {
            context.startService(new Intent("com.obdevex.playit.action.STOP").setPackage(context.getPackageName()));
        }
    }
}
