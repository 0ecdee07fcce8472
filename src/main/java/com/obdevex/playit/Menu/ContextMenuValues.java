/*
 * Item ids that SongListFragment adds to its long-press menu and then switches on.
 */
package com.obdevex.playit.Menu;

public class ContextMenuValues {

	public static final int PLAY_NEXT=0;
	public static final int ADD_TO_QUEUE=1;
	public static final int SHARE=2;
	
}
