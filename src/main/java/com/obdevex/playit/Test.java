/*
 * An AsyncTask that only logs start and end markers in the background and a done marker
 * afterwards, always yielding a null Uri.
 */
package com.obdevex.playit;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

public class Test extends AsyncTask<String, Void, Uri> {
	
    
    @Override
    protected Uri doInBackground(String... params) 
    {
        Log.d("Loading.....","Start1");
        Log.d("Loading.....","End1");
        return null;
    }
 
    @Override
    protected void onPostExecute(Uri result) {
        Log.d("Loading.....","Done");
    }
}
