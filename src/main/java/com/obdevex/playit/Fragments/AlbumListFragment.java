/*
 * Builds a quilt of AlbumView patches, one per album in the album-ordered song list, each with the
 * album name, a theme-coloured background and album art loaded through the shared ImageLoader.
 * ImageLoader is configured and the rounded display options are built before the song loop,
 * because each patch starts its image load inside that loop. Patches are collected in a list and
 * passed to the QuiltView in one call, and the root background then follows the theme value.
 */
package com.obdevex.playit.Fragments;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jake.quiltlib.QuiltView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obdevex.playit.Custom.AlbumView;
import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.XMLValues;

import java.util.ArrayList;

public class AlbumListFragment extends Fragment {

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;


    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        XMLValues xmlValues = new XMLValues(getActivity().getApplicationContext());
        View rootView = inflater.inflate(R.layout.fragment_quilt, container, false);

        QuiltView quiltView = (QuiltView) rootView.findViewById(R.id.music_quilt);

        // Same setup as the grid fragments: lower-priority threads, newest requests first,
        // MD5-named disc cache files and one cached size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Art is drawn with corners rounded to a 20-pixel radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_art)
                .showImageForEmptyUri(R.drawable.no_art)
                .showImageOnFail(R.drawable.no_art)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

        SongClass[] songs = new MusicRetriever(getActivity().getContentResolver()).getSongList("album");
        if (songs != null) {
            ArrayList<View> views = new ArrayList<>();
            for (int i = 0; i < songs.length; i++) {
                // Keeps only the last song of each run of equal album IDs; the end test comes
                // first so songs[i + 1] is never read past the end.
                if (i == songs.length - 1 || songs[i].getALBUM_ID() != songs[i + 1].getALBUM_ID()) {
                    AlbumView _view = new AlbumView(getActivity().getApplicationContext(), songs[i].getALBUM_ID());
                    _view.setText(songs[i].getSONG_ALBUM(),xmlValues.getDark());
                    _view.setBG(xmlValues.getDark());
                    final String DEFAULT_URI = "content://media/external/audio/albumart";
                    Uri sArtworkUri = Uri.parse(DEFAULT_URI);
                    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, songs[i].getALBUM_ID());
                    imageLoader.displayImage(albumArtUri.toString(), _view.image, options);
                    views.add(_view);

                    // Logs the title of the song chosen to stand for each album.
                    Log.d("Quilt", "" + songs[i].getSONG_TITLE());

                }
            }
            // All patches are added together after the loop; a null song list adds none.
            quiltView.addPatchViews(views);
        }

        // 0 and 2 give grey and 1 gives black; other values keep the layout background.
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

    /**
     * Stores num in the arguments bundle under "num", which the framework keeps when it re-creates
     * the fragment.
     */
    static AlbumListFragment newInstance(int num) {
        AlbumListFragment f = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

}
