/*
 * Stand-in for the QuiltView library (com.jake.quiltlib), which no registry serves: a small
 * replacement written for this project from its callers. It keeps only what they use: it is
 * inflated from a layout, and addPatchViews lays the patches out in a scrolling grid.
 */
package com.jake.quiltlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class QuiltView extends ScrollView {

	private static final int COLUMNS = 2;
	private final LinearLayout mRows;

	public QuiltView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRows = new LinearLayout(context);
		mRows.setOrientation(LinearLayout.VERTICAL);
		addView(mRows);
	}

	/**
	 * Adds the patches row by row, COLUMNS to a row, each row sharing its width evenly.
	 */
	public void addPatchViews(ArrayList<View> views) {
		LinearLayout row = null;
		for (View view : views) {
			if (row == null || row.getChildCount() == COLUMNS) {
				row = new LinearLayout(getContext());
				mRows.addView(row);
			}
			row.addView(view, new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
