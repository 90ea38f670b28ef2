/*
 * Builds a grid in code in which positions below COLOR_COUNT show colour swatches and the later
 * positions show tiles, so one run of positions covers two arrays. A tap writes the chosen index
 * and the colour-or-tile flag to the shared application object, then returns RESULT_OK and
 * finishes. The home button finishes without setting a result, so the stored choice stays as it
 * was.
 */
package com.pelvara.android.instakropcircle.color;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.droidfu.support.DisplaySupport;
import com.pelvara.android.instakropcircle.InstaKropCircleApplication;
import com.pelvara.android.instakropcircle.constant.InstaKropCircleConstant;

/**
 * Offers the mask's colours, as the swatches of colorIconArr, followed by its tiles. A pick is
 * stored on the application with the kind of mask it makes, and the editor, on RESULT_OK,
 * rebuilds the mask from it.
 */
public class ColorSelectorActivity extends ActionBarActivity {

	/**
	 * This is the split between the two arrays. If colorIconArr has 10 entries, positions 0 to 9
	 * are colours and position 12 is imageArr[2].
	 */
	private static final int COLOR_COUNT = InstaKropCircleConstant.colorIconArr.length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// 48 dp, converted to pixels, sets both the column width and each square cell; AUTO_FIT
		// fits as many columns as the width holds.
		final int cellSize = DisplaySupport.dipToPx(this, 48);
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(cellSize);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return COLOR_COUNT + InstaKropCircleConstant.imageArr.length;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell keeps its old settings, so each call sets its params, scale type
				// and image again.
				ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(ColorSelectorActivity.this);
				cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
				cell.setScaleType(ImageView.ScaleType.FIT_XY);
				cell.setImageResource(position < COLOR_COUNT ? InstaKropCircleConstant.colorIconArr[position]
						: InstaKropCircleConstant.imageArr[position - COLOR_COUNT]);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InstaKropCircleApplication app = (InstaKropCircleApplication) getApplication();
				// Only the picked kind's index changes; the other index keeps its old value, and
				// the flag records which kind was picked.
				if (position < COLOR_COUNT) {
					app.setSColorIndex(position);
					app.setBColor(true);
				} else {
					app.setSImageIndex(position - COLOR_COUNT);
					app.setBColor(false);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		setContentView(grid);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returning true for every item keeps any menu item from reaching the superclass.
		return true;
	}
}
