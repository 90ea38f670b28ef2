/*
 * Feeds the shape selector's sectioned list: each section is one row of the two-dimensional icon
 * table BOOKS, headed by the matching APPTITLE entry. SectionableAdapter asks for section counts,
 * item counts and the section of a flat data position, then calls bindView for each item. bindView
 * writes the flat position into an index label and registers this adapter as the item's click
 * listener. onClick reads that label back and passes the number to
 * MaskShapeSelectorActivity.selectedAtpos. In the free version the last row of BOOKS is left out
 * of every count, so its icons are not offered.
 */
package com.pelvara.android.instakropcircle.mask;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.widget.SectionableAdapter;

/**
 * SectionableAdapter that shows the mask shape icons grouped into sections.
 * The last section (paid shapes) is only counted in the pro version.
 */
public class ShapecaseAdapter extends SectionableAdapter implements
		View.OnClickListener {
	/**
	 * Section headers, indexed like the rows of BOOKS, so both must keep the same length and
	 * order.
	 */
	static final String[] APPTITLE = new String[] {"Free Custom Shape","Numeric Shape","Letter Shape","Paid Shape"};

	private MaskShapeSelectorActivity activity;
	/**
	 * Copied from the constructor; decides whether the final row of BOOKS is counted as a section.
	 */
	private boolean isPro = false;

	public ShapecaseAdapter(MaskShapeSelectorActivity activity,
			LayoutInflater inflater, int rowLayoutID, int headerID,
			int itemHolderID, int resizeMode, boolean isAppPro) {
		super(inflater, rowLayoutID, headerID, itemHolderID, resizeMode,
				isAppPro);
		this.activity = activity;
		this.isPro = isAppPro;
	}

	/*
	 * The data set for this ListAdapter: icon resources per section.
	 */
	public static final Integer[][] BOOKS = {

	{ R.drawable.circle_icon, R.drawable.opticaltriangle_icon,
			R.drawable.kitteh_icon, R.drawable.rose_icon,
			R.drawable.radialgradient_icon, R.drawable.volcano_icon,
			R.drawable.xbox_icon, R.drawable.ps3_icon, R.drawable.nes_icon,
			R.drawable.iphone_icon, R.drawable.heart_icon, R.drawable.pie_icon,
			R.drawable.bino_icon, R.drawable.bolt_icon,
			R.drawable.triangle_icon, R.drawable.moon_icon,
			R.drawable.polka_icon, R.drawable.x_nonletter_icon,
			R.drawable.axe_icon, R.drawable.bars_icon, R.drawable.bird2_icon,
			R.drawable.bird_icon, R.drawable.brush_icon, R.drawable.egg_icon,
			R.drawable.exm_icon },

	{ R.drawable.a1_icon, R.drawable.a2_icon, R.drawable.a3_icon,
			R.drawable.a4_icon, R.drawable.a5_icon, R.drawable.a6_icon,
			R.drawable.a7_icon, R.drawable.a8_icon, R.drawable.a9_icon,
			R.drawable.a0_icon },

	{ R.drawable.ba_icon, R.drawable.bb_icon, R.drawable.bc_icon,
			R.drawable.bd_icon, R.drawable.be_icon, R.drawable.bf_icon,
			R.drawable.bg_icon, R.drawable.bh_icon, R.drawable.bi_icon,
			R.drawable.bj_icon, R.drawable.bk_icon, R.drawable.bl_icon,
			R.drawable.bm_icon, R.drawable.bn_icon, R.drawable.bo_icon,
			R.drawable.bp_icon, R.drawable.bq_icon, R.drawable.br_icon,
			R.drawable.bs_icon, R.drawable.bt_icon, R.drawable.bu_icon,
			R.drawable.bv_icon, R.drawable.bw_icon, R.drawable.bx_icon,
			R.drawable.by_icon, R.drawable.bz_icon },

	{ R.drawable.creeper_icon, R.drawable.star_icon, R.drawable.badge_icon,
			R.drawable.letterbox_icon, R.drawable.pillarbox_icon,
			R.drawable.somanycircles_icon, R.drawable.cubed_icon,
			R.drawable.chat_icon, R.drawable.knot_icon, R.drawable.mountain_icon,
			R.drawable.oink_icon, R.drawable.skull_icon, R.drawable.swiss_icon,
			R.drawable.triangleflipped_icon, R.drawable.hex_icon,
			R.drawable.lips_icon }

	};
	/**
	 * Full-size drawables laid out exactly like BOOKS, so the same section and item indices
	 * address the matching large image.
	 */
	public static final Integer[][] BOOKSLARGE = {
		{ R.drawable.circle, R.drawable.opticaltriangle,
		R.drawable.kitteh, R.drawable.rose,
		R.drawable.radialgradient, R.drawable.volcano,
		R.drawable.xbox, R.drawable.ps3, R.drawable.nes,
		R.drawable.iphone, R.drawable.heart, R.drawable.pie,
		R.drawable.bino, R.drawable.bolt,
		R.drawable.triangle, R.drawable.moon,
		R.drawable.polka, R.drawable.x_nonletter,
		R.drawable.axe, R.drawable.bars, R.drawable.bird2,
		R.drawable.bird, R.drawable.brush, R.drawable.egg,
		R.drawable.exm },
		{ R.drawable.a1, R.drawable.a2, R.drawable.a3,
			R.drawable.a4, R.drawable.a5, R.drawable.a6,
			R.drawable.a7, R.drawable.a8, R.drawable.a9,
			R.drawable.a0 },
		{ R.drawable.ba, R.drawable.bb, R.drawable.bc,
			R.drawable.bd, R.drawable.be, R.drawable.bf,
			R.drawable.bg, R.drawable.bh, R.drawable.bi,
			R.drawable.bj, R.drawable.bk, R.drawable.bl,
			R.drawable.bm, R.drawable.bn, R.drawable.bo,
			R.drawable.bp, R.drawable.bq, R.drawable.br,
			R.drawable.bs, R.drawable.bt, R.drawable.bu,
			R.drawable.bv, R.drawable.bw, R.drawable.bx,
			R.drawable.by, R.drawable.bz },
		{ R.drawable.creeper, R.drawable.star, R.drawable.badge,
			R.drawable.letterbox, R.drawable.pillarbox,
			R.drawable.somanycircles, R.drawable.cubed,
			R.drawable.chat, R.drawable.knot, R.drawable.mountain,
			R.drawable.oink, R.drawable.skull, R.drawable.swiss,
			R.drawable.triangleflipped, R.drawable.hex,
			R.drawable.lips }
	};
	
	@Override
	public Object getItem(int position) {
		Integer tmpItem = null;
		// Walks the sections, subtracting each length until the position falls inside one.
		// Example: position 27 skips the 25 first-section items, leaving 2, which gives a3_icon.
		// This scans all four sections whatever isPro is, and positions past the end yield null.
		for (int i = 0; i < BOOKS.length; i++) {
			if (position < BOOKS[i].length) {
				tmpItem = BOOKS[i][position];
				break;
			}
			position -= BOOKS[i].length;
		}
		return tmpItem;
	}

	/*
	 * Returns the total number of items in the visible sections; the paid
	 * section is only included in the pro version.
	 */
	@Override
	protected int getDataCount() {
		int count = 0;

		// Free gives 25 + 10 + 26 = 61 items; pro adds the 16 paid ones for 77.
		int num = BOOKS.length - 1;
		if (isPro)
			num = BOOKS.length;
		for (int i = 0; i < num; i++) {
			count += BOOKS[i].length;
		}

		return count;
	}

	/*
	 * Returns the total number of sections; the paid section is only
	 * included in the pro version.
	 */
	@Override
	protected int getSectionsCount() {
		// Gives 3 in the free version and 4 in pro.
		int num = BOOKS.length - 1;
		if (isPro)
			num = BOOKS.length;
		return num;
	}

	@Override
	protected int getSectionsCount(boolean isAppPro) {
		// Same count as the no-argument form, but driven by the flag passed in rather than the
		// stored isPro.
		int num = BOOKS.length - 1;
		if (isAppPro)
			num = BOOKS.length;
		return num;
	}

	@Override
	protected int getCountInSection(int sectionNo) {
		// There is no bounds check, so sectionNo must be a valid row index of BOOKS.
		return BOOKS[sectionNo].length;
	}

	/*
	 * Returns the section number based on the number of items in each
	 * section, or -1 if the position lies beyond the visible sections.
	 */
	@Override
	protected int getTypeFor(int datapos) {
		// Cumulative search: datapos 35 passes section 0 (0–24) and section 1 (25–34) and lands in
		// section 2. In the free version, 61 or more returns -1 because the paid section is not
		// searched.
		int total = 0;
		int num = BOOKS.length - 1;
		if (isPro)
			num = BOOKS.length;
		for (int i = 0; i < num; i++) {
			int sectionCount = BOOKS[i].length;
			if (datapos < total + sectionCount) {
				return i;
			}
			total += sectionCount;
		}
		return -1;
	}

	/*
	 * Returns a section header from the section title data set based on the
	 * section number being displayed
	 */
	@Override
	protected String getHeaderForSection(int section) {
		// The section must be 0–3, since APPTITLE has no entry beyond that.
		return APPTITLE[section];
	}

	/*
	 * Hooks up the shape images along with the item numbers with the data set.
	 */
	@Override
	protected void bindView(View v, int dataPos) {
		// Insert the image
		Integer preferredImage = (Integer) getItem(dataPos);
		// The item view ids come from the row layout given to the constructor. Unboxing
		// preferredImage needs dataPos within BOOKS, since getItem returns null beyond it.
		ImageView image = (ImageView) v.findViewById(R.id.bookItem_title);
		image.setImageResource(preferredImage);

		// Set an index
		TextView textView = (TextView) v.findViewById(R.id.bookItem_index);
		// The flat data position is stored as text so onClick can recover which item was tapped
		// without extra view state.
		textView.setText(String.valueOf(dataPos));

		// Set an onClickListener to respond to events on each shape image
		// this is separate from the adapter onclickListener.
		v.setOnClickListener(this);
	}

	/*
	 * Reads the data position stored in the clicked item's index label and
	 * passes it on to the activity.
	 */
	@Override
	public void onClick(View v) {
		// Views without the index label are ignored. The text is the decimal that bindView wrote,
		// e.g. "27", which selectedAtpos stores as the shape index.
		TextView tv = (TextView) v.findViewById(R.id.bookItem_index);
		if (tv != null) {
			String sResId = tv.getText().toString();
			int pos = Integer.parseInt(sResId);
			activity.selectedAtpos(pos);
		}
	}
}
