/*
 * Builds a quilt of AlbumView patches, one per artist in the artist-ordered song list, each
 * labelled and coloured by the theme value. All patches are added to the QuiltView at once, and
 * the root background is then set from the same theme value.
 */
package com.obdevex.playit.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jake.quiltlib.QuiltView;
import com.obdevex.playit.Custom.AlbumView;
import com.obdevex.playit.Custom.SongClass;
import com.obdevex.playit.R;
import com.obdevex.playit.Utilities.MusicRetriever;
import com.obdevex.playit.Utilities.XMLValues;

import java.util.ArrayList;

public class ArtistListFragment extends Fragment {

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        XMLValues xmlValues = new XMLValues(getActivity().getApplicationContext());
        View rootView = inflater.inflate(R.layout.fragment_quilt, container, false);

        QuiltView quiltView = (QuiltView) rootView.findViewById(R.id.music_quilt);

        SongClass[] songs = new MusicRetriever(getActivity().getContentResolver()).getSongList("artist");
        if (songs != null) {
            ArrayList<View> views = new ArrayList<>();
            for (int i = 0; i < songs.length; i++) {
                // Names are compared ignoring case, so adjacent "Muse" and "muse" form one patch,
                // labelled with the last song's spelling. The end test comes first to guard
                // songs[i + 1].
                if (i == songs.length - 1 || !songs[i].getSONG_ARTIST().equalsIgnoreCase(songs[i + 1].getSONG_ARTIST())) {
                    // Gets the artist name and the album ID of the run's last song; its image is
                    // set through setImage instead of an ImageLoader call here.
                    AlbumView _view = new AlbumView(getActivity().getApplicationContext(), songs[i].getSONG_ARTIST(), songs[i].getALBUM_ID());
                    _view.setText(songs[i].getSONG_ARTIST(), xmlValues.getDark());
                    _view.setBG(xmlValues.getDark());
                    _view.setImage();
                    views.add(_view);

                    Log.d("Quilt", "" + songs[i].getSONG_TITLE());

                }
            }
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
     * Stores num in the fragment arguments under "num".
     */
    static ArtistListFragment newInstance(int num) {
        ArtistListFragment f = new ArtistListFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

}
