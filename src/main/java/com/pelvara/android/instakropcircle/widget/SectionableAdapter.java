package com.pelvara.android.instakropcircle.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A list adapter that lays sectioned data out as a grid: each list row is one row layout whose
 * item holder holds a fixed number of item views. A section starts on a new row, and its first
 * row shows the section's header. Subclasses give the counts and bind each item view with its
 * flat data position.
 */
public abstract class SectionableAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final int mRowLayoutID;
	private final int mHeaderID;
	private final int mItemHolderID;
	private final boolean mIsAppPro;
	/** Item views in a row: those that the row layout's item holder holds. */
	private final int mColCount;

	/**
	 * @param resizeMode kept for callers; rows hold the item views of the row layout
	 * @param isAppPro whether the sections of the pro version are listed
	 */
	public SectionableAdapter(LayoutInflater inflater, int rowLayoutID, int headerID,
			int itemHolderID, int resizeMode, boolean isAppPro) {
		mInflater = inflater;
		mRowLayoutID = rowLayoutID;
		mHeaderID = headerID;
		mItemHolderID = itemHolderID;
		mIsAppPro = isAppPro;
		View row = inflater.inflate(rowLayoutID, null);
		mColCount = ((ViewGroup) row.findViewById(itemHolderID)).getChildCount();
	}

	/** The number of items in all listed sections. */
	protected abstract int getDataCount();

	protected abstract int getSectionsCount();

	protected abstract int getSectionsCount(boolean isAppPro);

	protected abstract int getCountInSection(int sectionNo);

	/** The section of a flat data position. */
	protected abstract int getTypeFor(int datapos);

	protected abstract String getHeaderForSection(int section);

	protected abstract void bindView(View v, int dataPos);

	private int getRowsInSection(int section) {
		return (getCountInSection(section) + mColCount - 1) / mColCount;
	}

	@Override
	public int getCount() {
		int rows = 0;
		for (int section = 0; section < getSectionsCount(mIsAppPro); section++) {
			rows += getRowsInSection(section);
		}
		return rows;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = 0;
		int firstDataPos = 0;
		int rowInSection = position;
		while (section < getSectionsCount() - 1 && rowInSection >= getRowsInSection(section)) {
			rowInSection -= getRowsInSection(section);
			firstDataPos += getCountInSection(section);
			section++;
		}
		View row = convertView != null ? convertView : mInflater.inflate(mRowLayoutID, parent, false);

		TextView header = (TextView) row.findViewById(mHeaderID);
		header.setVisibility(rowInSection == 0 ? View.VISIBLE : View.GONE);
		header.setText(getHeaderForSection(section));

		ViewGroup holder = (ViewGroup) row.findViewById(mItemHolderID);
		int dataPos = firstDataPos + rowInSection * mColCount;
		for (int i = 0; i < holder.getChildCount(); i++, dataPos++) {
			View item = holder.getChildAt(i);
			if (dataPos < getDataCount() && getTypeFor(dataPos) == section) {
				item.setVisibility(View.VISIBLE);
				bindView(item, dataPos);
			} else {
				item.setVisibility(View.INVISIBLE);
				item.setOnClickListener(null);
			}
		}
		return row;
	}
}
