package com.obdevex.playit;

/**
 * Context Menus Values
 */
public class ContextMenuValues {

    /**
     * Play Next Context Menu Value
     */
    public static final int PLAY_NEXT = 0;
    /**
     * Add to Queue Context Menu Value
     */
    public static final int ADD_TO_QUEUE = 1;
    /**
     * Share Music Button Context Menu Value
     */
    public static final int SHARE = 2;

}
