/*
 * Shows one grid cell per artist, built from the artist-ordered song list. onCreateView configures
 * the shared ImageLoader, then keeps the last song of each run of identical artist names in
 * mainSongs and attaches ImageAdapter. The adapter labels each cell with the artist, loads that
 * song's art and colours the cell by the theme value from xmlValues. Tapping a cell opens
 * ArtistViewActivity for that artist. Both options and xmlValues are set before the adapter is
 * attached, because getView reads them.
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
import com.obdevex.playit.Activities.ArtistViewActivity;
import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.XMLValues;

public class ArtistFragment extends Fragment {

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    AbsListView listView;

    SongClass[] mSongs;
    /**
     * One song per artist, indexed by grid position; each is the last song of its run in mSongs.
     */
    SongClass[] mainSongs;

    XMLValues xmlValues;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);

        // Runs first because every displayImage call in getView depends on the options built here.
        initialise();

        xmlValues = new XMLValues(getActivity().getApplicationContext());

        listView = (GridView) rootView.findViewById(R.id.gridView);
        listView.setSelector(R.drawable.selector_red);
        listView.setFastScrollEnabled(true);

        mSongs = new MusicRetriever(getActivity().getContentResolver()).getSongList("artist");

        if (mSongs != null) {
            int count = 0;

            // The list is sorted by artist, so the last song of each artist starts a new entry
            for (int i = 0; i < mSongs.length; i++) {
                // String.equals is case-sensitive, so "ABBA", "ABBA", "Queen" counts 2 artists,
                // but "Abba" next to "ABBA" counts as two. The end test comes first so mSongs[i +
                // 1] is never read past the end.
                if (i == mSongs.length - 1 || !mSongs[i].getSONG_ARTIST().equals(mSongs[i + 1].getSONG_ARTIST())) {
                    count++;
                }
            }

            mainSongs = new SongClass[count];
            int j = 0;
            // Uses the same test as the counting pass, so exactly count songs are stored; for
            // "ABBA", "ABBA", "Queen" that is mSongs[1] and mSongs[2].
            for (int i = 0; i < mSongs.length && j < count; i++) {
                if (i == mSongs.length - 1 || !mSongs[i].getSONG_ARTIST().equals(mSongs[i + 1].getSONG_ARTIST())) {
                    mainSongs[j] = mSongs[i];
                    j++;
                }
            }
            // Attached only after mainSongs is built, so getCount never sees a null array; an
            // empty list gives an empty grid.
            listView.setAdapter(new ImageAdapter());
        }

        // 0 and 2 give grey and 1 gives black; any other value keeps the layout background.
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
        // Lower thread priority and LIFO order favour the UI and the most recently requested
        // cells; disc cache files are named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Every failure and loading state falls back to no_art; RGB_565 halves bitmap memory
        // compared with ARGB_8888.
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
            // No item object is returned; cells read mainSongs by position.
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
            // New cells are inflated and their child views cached in a ViewHolder; recycled cells
            // take that holder back from their tag.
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
            // All content is rebound here because a recycled cell still carries the previous
            // artist's text, background and image.
            setText(holder.textView, mainSongs[position].getSONG_ARTIST(), xmlValues.getDark());
            setBG(holder.bgView, xmlValues.getDark());
            imageLoader.displayImage(mainSongs[position].getART().toString(), holder.imageView, options);

            holder.bgView.setClickable(true);
            // The listener is replaced on each bind so the captured position always matches the
            // artist now shown in the cell.
            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ArtistViewActivity.class);
                    // Passes the artist name itself under the key "artist", not an ID.
                    intent.putExtra("artist", mainSongs[position].getSONG_ARTIST());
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

        public void setText(TextView textView, String text, int val) {
            // The "sans" font is applied only when font settings are on; otherwise the label keeps
            // its current typeface.
            if (xmlValues.getFontSettings()) {
                textView.setTypeface(XMLValues.fonts.get("sans"));
            }
            textView.setText(text);

            // Maps theme 0, 1 and 2 to blue, green and red translucent label backgrounds; other
            // values change nothing.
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

        public void setBG(View view, int val) {
            // Applies the same theme mapping as setText to the cell's selector drawable.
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
