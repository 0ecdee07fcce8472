/*
 * Shows one grid cell per album, built from the device's song list. onCreateView first configures
 * the shared ImageLoader and display options, then reads the album-ordered song list and reduces
 * it to one representative song per run of equal album IDs, stored in mainSongs. It then attaches
 * ImageAdapter, which for each cell reads mainSongs and xmlValues, loads that song's art, colours
 * the cell by the theme value and opens AlbumViewActivity on tap. The adapter needs options and
 * xmlValues, so both are set before it is attached.
 */
package com.obdevex.playit.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obdevex.playit.Activities.AlbumViewActivity;
import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.XMLValues;

public class AlbumFragment extends Fragment {

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    AbsListView listView;

    SongClass[] mSongs;
    /**
     * One song per album: the last song of each run of equal album IDs in mSongs, indexed by grid
     * position.
     */
    SongClass[] mainSongs;

    XMLValues xmlValues;




    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);

        // Must run before the adapter is attached, since getView passes options to every
        // displayImage call.
        initialise();

        xmlValues = new XMLValues(getActivity().getApplicationContext());

        listView = (GridView) rootView.findViewById(R.id.gridView);
        listView.setSelector(R.drawable.selector_red);
        listView.setFastScrollEnabled(true);

        mSongs = new MusicRetriever(getActivity().getContentResolver()).getSongList("album");

        if (mSongs != null) {
            int count = 0;

            // The list is sorted by album, so the last song of each album starts a new entry
            for (int i = 0; i < mSongs.length; i++) {
                // The end-of-array test comes first so that, by short-circuit, mSongs[i + 1] is
                // never read past the last index. Example: album IDs 5, 5, 7 count at i = 1 (5
                // differs from 7) and at i = 2 (last), giving count = 2.
                if (i == mSongs.length - 1 || mSongs[i].getALBUM_ID() != mSongs[i + 1].getALBUM_ID()) {
                    count++;
                }
            }

            // The second pass repeats the same test, so it picks exactly count songs; for IDs 5,
            // 5, 7 mainSongs becomes mSongs[1], mSongs[2].
            mainSongs = new SongClass[count];
            int j = 0;
            for(int i = 0;i<mSongs.length && j<count;i++){
                if (i == mSongs.length - 1 || mSongs[i].getALBUM_ID() != mSongs[i + 1].getALBUM_ID()) {
                    mainSongs[j] = mSongs[i];
                    j++;
                }
            }
            // Created only after mainSongs is filled, so getCount never reads a null array; an
            // empty song list gives count 0 and an empty grid.
            listView.setAdapter(new ImageAdapter());
        }

        // Theme values 0 and 2 give grey and 1 gives black; any other value keeps the layout's own
        // background.
        switch (xmlValues.getDark()) {
            case 0:
                rootView.setBackgroundResource(R.color.grey);
                break;
            case 1:
                rootView.setBackgroundResource(R.color.black);
                break;
            case 2:
                rootView.setBackgroundResource(R.color.grey);
                break;

        }

        return rootView;
    }


    private void initialise() {
        // Lowered thread priority keeps decoding behind the UI thread, and LIFO order loads the
        // most recently requested cells first during fast scrolling.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // no_art is shown while loading, for an empty URI and on failure; RGB_565 takes 2 bytes
        // per pixel against 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_art)
                .showImageForEmptyUri(R.drawable.no_art)
                .showImageOnFail(R.drawable.no_art)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }


    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mainSongs.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Recycled cells reuse the ViewHolder kept in their tag, so findViewById runs only
            // when a new cell is inflated.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.grid_layout, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.grid_image);
                holder.textView = (TextView) view.findViewById(R.id.grid_name);
                holder.bgView = view.findViewById(R.id.grid_selector_bg);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Text, background and image are rebound on every call because a recycled cell still
            // shows the album it last displayed.
            setText(holder.textView, mainSongs[position].getSONG_ALBUM(), xmlValues.getDark());
            setBG(holder.bgView,xmlValues.getDark());
            imageLoader.displayImage(mainSongs[position].getART().toString(), holder.imageView, options);

            holder.bgView.setClickable(true);
            // A fresh listener on each bind makes a recycled cell open the album at its current
            // position, not the one it was created for.
            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), AlbumViewActivity.class);
                    // Sends the cell's album ID under the key "album_id".
                    intent.putExtra("album_id", mainSongs[position].getALBUM_ID());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            View bgView;
            TextView textView;
            ImageView imageView;
        }

        public void setText(TextView textView,String text,int val){
            if(xmlValues.getFontSettings()){
                textView.setTypeface(XMLValues.fonts.get("sans"));
            }
            textView.setText(text);

            // 0 gives a blue, 1 a green and 2 a red translucent label background; other values
            // leave whatever background the label already had.
            switch (val) {
                case 0:
                    textView.setBackgroundResource(R.color.transBlue);
                    break;
                case 1:
                    textView.setBackgroundResource(R.color.transGreen);
                    break;
                case 2:
                    textView.setBackgroundResource(R.color.transRed);
                    break;
            }
        }

        public void setBG(View view,int val){
            switch (val) {
                case 0:
                    view.setBackgroundResource(R.drawable.grid_selector_blue);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.grid_selector_green);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.grid_selector_red);
                    break;
            }
        }
    }

}
