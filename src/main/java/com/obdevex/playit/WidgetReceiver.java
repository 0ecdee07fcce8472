/*
 * Turns widget button broadcasts into service commands. Play toggles between PAUSE and PLAY using
 * the stored isPlaying flag, while next and previous map straight to NEXT and PREVIOUS. Other
 * actions are ignored.
 */
package com.obdevex.playit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WidgetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Building XMLValues also loads its four font assets, though only the playing flag is read
		// here.
		XMLValues xmlValues = new XMLValues(context);
		String action = intent.getAction();
		if(action.equals(WidgetProviderWhite.ACTION_WIDGET_PLAY))
		{
			if(xmlValues.getIsPlaying())
			{
				context.startService(new Intent("com.obdevex.playit.action.PAUSE").setPackage(context.getPackageName()));
			}else if(!xmlValues.getIsPlaying())
			{
				context.startService(new Intent("com.obdevex.playit.action.PLAY").setPackage(context.getPackageName()));
			}
		}else if(action.equals(WidgetProviderWhite.ACTION_WIDGET_NEXT))
		{
			context.startService(new Intent("com.obdevex.playit.action.NEXT").setPackage(context.getPackageName()));
		}else if(action.equals(WidgetProviderWhite.ACTION_WIDGET_PREV))
		{
			context.startService(new Intent("com.obdevex.playit.action.PREVIOUS").setPackage(context.getPackageName()));
		}


	}


}
