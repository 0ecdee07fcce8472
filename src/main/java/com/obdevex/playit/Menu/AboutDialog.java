package com.obdevex.playit.Menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevex.playit.BuildConfig;
import com.obdevex.playit.R;

/**
 * About box: the app's name, version and author. Its content is set in onCreate, so a window
 * feature can still be requested before show().
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView text = new TextView(context);
		text.setText(context.getString(R.string.app_name) + "\nVersion "
				+ BuildConfig.VERSION_CODE + "\nBy " + context.getString(R.string.author));
		layout.addView(text);
		Button close = new Button(context);
		close.setText(R.string.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}
}
