/*
 * Adapts data to a GridView whose cell count is rounded up to whole rows. Positions past the data
 * report a null item and are disabled, so filler cells draw but ignore taps. Subclasses fill each
 * cell in getTypedViewValue and may replace getTypedView to build a different cell than the
 * centred TextView.
 */
package com.wellebex.tafckyzxyy.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

// Grid adapter whose last row is padded with disabled null cells.
public abstract class GridAdapter extends BaseAdapter {

	private GridView mGrid;
	private List<?> mData;

	public GridAdapter(GridView grid, List<?> data) {
		mGrid = grid;
		mData = data;
	}

	private int size() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getCount() {
		int cols = Math.max(mGrid.getNumColumns(), 1);
		// Ceiling division times the column count: 7 items in 3 columns give (7+2)/3*3 = 9 cells,
		// two of them filler, and 0 items give 0. The Math.max stops a grid that reports fewer
		// than one column from dividing by zero.
		return (size() + cols - 1) / cols * cols;
	}

	@Override
	public Object getItem(int position) {
		return position < size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < size();
	}

	protected View getTypedView(int position, int type, ViewGroup parent) {
		TextView text = new TextView(parent.getContext());
		text.setGravity(Gravity.CENTER);
		text.setMinHeight((int) (60 * parent.getResources().getDisplayMetrics().density));
		return text;
	}

	protected abstract void getTypedViewValue(ViewGroup parent, View view, int position, int type);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A recycled view is reused as it is and only refilled. getTypedViewValue must therefore
		// set every field it uses, filler cells included.
		View view = convertView != null ? convertView : getTypedView(position, type, parent);
		getTypedViewValue(parent, view, position, type);
		return view;
	}
}
