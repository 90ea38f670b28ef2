/*
 * Lets the user pick a mask shape from a sectioned list and hands the choice back to the calling
 * screen. onCreate picks a layout by pro status and fills the list with a ShapecaseAdapter, whose
 * click handler calls selectedAtpos. In the free build it also wires the get-more button and adds
 * a banner sized by screen class. selectedAtpos stores the chosen index on the application object
 * and finishes with RESULT_OK. The app field is set in onCreate and read by onStart and onStop, so
 * it relies on onCreate running first.
 */
package com.pelvara.android.instakropcircle.mask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.droidfu.support.DisplaySupport;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.pelvara.android.instakropcircle.InstaKropCircleApplication;
import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.constant.InstaKropCircleConstant;
import com.pelvara.android.instakropcircle.editor.InstaKropCircleEditorActivity;

public class MaskShapeSelectorActivity extends ActionBarActivity {
	/**
	 * Set in onCreate; onStart, onStop and the inner adapter read it to branch between free and
	 * pro behaviour.
	 */
	public InstaKropCircleApplication app = null;
	GridView gvShapeSelector;
	/**
	 * Side length in pixels used for every square cell that ShapeSelectorAdapter builds.
	 */
	int mCellWidth = 0;

	@Override
	public void onStart() {
		super.onStart();
		// Start the analytics tracking (free version only)
		if (!app.isAppPro()) {
			EasyTracker.getInstance(MaskShapeSelectorActivity.this)
					.activityStart(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		if (!app.isAppPro()) {
			// Guarded by the same check as onStart, so analytics starts and stops stay paired.
			EasyTracker.getInstance(MaskShapeSelectorActivity.this)
					.activityStop(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched first because every later branch in this method, and onStart and onStop, depend
		// on isAppPro.
		app = (InstaKropCircleApplication) getApplication();
		if (!app.isAppPro()) {
			// Only the free layout is searched for button_getmore and layout_ads, so only it has
			// to contain them.
			setContentView(R.layout.activity_shape);
			Button getMoreBtn = (Button) findViewById(R.id.button_getmore);
			getMoreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// open the store page of the pro version
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.pelvara.android.instakropcirclepro")));

				}
			});
		} else {
			setContentView(R.layout.activity_shapepro);

		}

		InstaKropCircleApplication.getInstance().addActivity(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView list = (ListView) findViewById(R.id.sectionedGrid_list);
		// The adapter receives this activity so its click handler can call selectedAtpos. The pro
		// flag also decides whether the paid section is counted.
		ShapecaseAdapter adapter = new ShapecaseAdapter(this, getLayoutInflater(),
				R.layout.book_row, R.id.bookRow_header, R.id.bookRow_itemHolder,
				0, app.isAppPro());
		list.setAdapter(adapter);
		// A zero divider height keeps the rows of the sectioned grid flush against each other.
		list.setDividerHeight(0);

		if (!app.isAppPro()) {
			RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.layout_ads);
			// isTablet is a boolean resource, so the banner height follows resource qualifiers: 90
			// dp on tablets and 50 dp otherwise, converted to pixels.
			boolean bIsTablet = getResources().getBoolean(R.bool.isTablet);
			if (bIsTablet) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						DisplaySupport.dipToPx(this, 90));
				adsLayout.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						DisplaySupport.dipToPx(this, 50));
				adsLayout.setLayoutParams(lp);
			}
			// The publisher id is read from manifest metadata through the editor activity's
			// helper. A smart banner built from it is centred in the container before the first
			// request.
			String adwhirlID = InstaKropCircleEditorActivity.getMetaData(this, InstaKropCircleEditorActivity.ADWHIRL_META_DATA_KEY);
			AdView adView = new AdView(this, AdSize.SMART_BANNER, adwhirlID);
			RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adlp.addRule(RelativeLayout.CENTER_IN_PARENT);

			adsLayout.addView(adView, adlp);
			adView.loadAd(new AdRequest());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up button is handled, but returning true marks every menu selection as
		// consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	/**
	 * Receives the item's flat position across all sections, e.g. 0–24 for the first section and
	 * 25 for the first item of the second. The index goes to the application object, not the
	 * result intent, so the caller must read it from there after RESULT_OK.
	 */
	public void selectedAtpos(int pos) {
		InstaKropCircleApplication app = (InstaKropCircleApplication)getApplication();
		app.setSShapeIndex(pos);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * A plain grid adapter with one square icon cell per entry of the free or pro icon array,
	 * chosen by app state.
	 */
	class ShapeSelectorAdapter extends BaseAdapter {
		Context mContext;

		public ShapeSelectorAdapter(Context content) {
			mContext = content;
		}

		@Override
		public int getCount() {
			return app.isAppPro() == false ? InstaKropCircleConstant.shapeIconArr.length
					: InstaKropCircleConstant.shapeProIconArr.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView cellview;
			// Recycles the given view when possible; layout params and background are reset on
			// every call so a reused cell shows the icon for its new position.
			if (convertView == null) {
				cellview = new ImageView(mContext);
			} else {
				cellview = (ImageView) convertView;
			}
			cellview.setLayoutParams(new GridView.LayoutParams(mCellWidth,
					mCellWidth));
			if (app.isAppPro() == false)
				cellview.setBackgroundResource(InstaKropCircleConstant.shapeIconArr[position]);
			else 
				cellview.setBackgroundResource(InstaKropCircleConstant.shapeProIconArr[position]);
			return cellview;
		}
	}
}
