/*
 * A grid tile that inflates a shared layout into itself, shows a picture, a caption and a coloured
 * selection background set by callers, and opens a detail screen when tapped. Both constructors
 * inflate the layout and then call initialize, which caches the child views the setters rely on.
 * The artist field picks the click target: with no artist the tile opens the album screen for its
 * id, and with one it opens the artist screen by name.
 */
package com.obdevex.playit.Custom;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevex.playit.Activities.AlbumViewActivity;
import com.obdevex.playit.Activities.ArtistViewActivity;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.XMLValues;

public class AlbumView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Album id sent as the "album_id" extra when a tap opens the album screen.
	 */
	long id=-1;
	public View view;
	public TextView text;
	public ImageView image;
	public RelativeLayout layout;
	public Context mContext;
	/**
	 * Pixels of padding applied to all four sides of the inflated view.
	 */
	public int padding=5;
	public View BG;
	/**
	 * When set, a tap opens the artist screen instead of the album screen.
	 */
	public String artist=null;



	public AlbumView(Context context, long id) {

		super(context);
		mContext=context; //stores the current activity context
		this.id=id;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater != null) {
			view = mInflater.inflate(R.layout.grid_layout, this);
		}
		view.setPadding(padding, padding, padding, padding);
		// Only the inner container gets the listener, so taps on that area are what reach onClick.
		findViewById(R.id.container_layout).setOnClickListener(this);
		initialize();
	}

	public AlbumView(Context context, String artist, long id) {

		super(context);
		mContext=context; //stores the current activity context
		this.artist=artist;
		this.id=id;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater != null) {
			view = mInflater.inflate(R.layout.grid_layout, this);
		}
		view.setPadding(padding, padding, padding, padding);
		findViewById(R.id.container_layout).setOnClickListener(this);
		initialize();
	}



	public void initialize(){

		text=(TextView)view.findViewById(R.id.grid_name);
		XMLValues xml=new XMLValues(mContext);
		// The sans typeface is applied only when the saved font setting is on; otherwise the
		// caption keeps the layout's font.
		if(xml.getFontSettings()){
			text.setTypeface(XMLValues.fonts.get("sans"));
		}
		image=(ImageView)view.findViewById(R.id.grid_image);
		layout=(RelativeLayout)view.findViewById(R.id.container_layout);
		BG=view.findViewById(R.id.grid_selector_bg);



	}
	public void setImage(int resId){
		image.setImageResource(resId);
	}

	public void setImage(Drawable image2){
		image.setImageDrawable(image2);

	}

	public void setImage(Bitmap image2){
		image.setImageBitmap(image2);

	}

	/**
	 * Maps 0, 1 and 2 to the blue, green and red selector drawables; any other value leaves the
	 * current background unchanged.
	 */
	public void setBG(int val){
		switch (val){
			case 0: BG.setBackgroundResource(R.drawable.grid_selector_blue); break;
			case 1: BG.setBackgroundResource(R.drawable.grid_selector_green); break;
			case 2: BG.setBackgroundResource(R.drawable.grid_selector_red); break;
		
		}
	}

	/**
	 * The colour code uses the same 0 to 2 mapping as setBG, here for a translucent blue, green or
	 * red behind the caption; other codes keep the caption's existing background.
	 */
	public void setText(String txt, int color){

		text.setText(txt);
		switch(color){
			case 0: text.setBackgroundResource(R.color.transBlue);break;
			case 1: text.setBackgroundResource(R.color.transGreen);break;
			case 2: text.setBackgroundResource(R.color.transRed);break;
		
		}

	}

	@Override
	public void onClick(View v) {
		
	
		if(artist==null){
			Intent in=new Intent(mContext.getApplicationContext(),AlbumViewActivity.class);
			in.putExtra("album_id",id);
			// Android starts an activity from a non-Activity context only with this flag, and
			// mContext is not guaranteed to be an Activity.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(in);
		}
		else{
			Intent in=new Intent(mContext.getApplicationContext(),ArtistViewActivity.class);
			in.putExtra("artist",artist);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(in);
		}

		
	}

	public void setImage() {
		
		final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

		Uri uri = ContentUris.withAppendedId(sArtworkUri, id);	
	}

}
