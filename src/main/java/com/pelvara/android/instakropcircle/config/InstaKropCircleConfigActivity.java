/*
 * Reads the stored size type and folder path from InstaFrameSpreadUtil to set up the controls, and
 * writes each change back through it as soon as it happens. The folder button opens a
 * DirectoryChooserFragment that starts at the folder shown. This activity is that fragment's
 * listener, because its onAttach casts the context to it, so Choose and Cancel both come back
 * here, and each dismisses the dialog held in mDialog.
 */
package com.pelvara.android.instakropcircle.config;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltezo.android.commonandroid.util.DirectoryChooserFragment;
import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil;

/**
 * The settings screen: the saved picture's size (0: 720, 1: 1024, 2: 2000 pixels square) and
 * the folder it is saved in, chosen in a DirectoryChooserFragment. Both are stored at once, so
 * the next save uses them.
 */
public class InstaKropCircleConfigActivity extends ActionBarActivity implements
		DirectoryChooserFragment.OnFragmentInteractionListener {

	/** The size buttons, in the order of the saved size type. */
	private static final int[] SIZE_BUTTON_IDS = { R.id.radio_size_720, R.id.radio_size_1024,
			R.id.radio_size_2000 };

	/**
	 * This is set only when the folder button opens a chooser, and both callbacks dismiss through
	 * it.
	 */
	private DirectoryChooserFragment mDialog;
	private TextView mFolderText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		RadioGroup sizeGroup = (RadioGroup) findViewById(R.id.radiogroup_size);
		// The stored type indexes SIZE_BUTTON_IDS directly, so it must be 0, 1 or 2; for example,
		// type 1 checks the 1024 button.
		sizeGroup.check(SIZE_BUTTON_IDS[InstaFrameSpreadUtil.getSavedImageSizeType(this)]);
		sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id back to its index; an id that is not in the array, such as
				// -1 after a cleared check, stores nothing.
				for (int type = 0; type < SIZE_BUTTON_IDS.length; type++) {
					if (SIZE_BUTTON_IDS[type] == checkedId) {
						InstaFrameSpreadUtil.setSavedImageSizeType(type, InstaKropCircleConfigActivity.this);
					}
				}
			}
		});

		mFolderText = (TextView) findViewById(R.id.textview_folder);
		mFolderText.setText(InstaFrameSpreadUtil.getSavedImagePath(this));
		findViewById(R.id.button_folder).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chooser starts at the shown text, which is the stored path or the folder
				// chosen last.
				mDialog = DirectoryChooserFragment.newInstance(mFolderText.getText().toString());
				mDialog.show(getSupportFragmentManager(), "directory_chooser");
			}
		});
	}

	@Override
	public void onSelectDirectory(String path) {
		mDialog.dismiss();
		InstaFrameSpreadUtil.setSavedImagePath(path, this);
		// The shown path is also where the chooser starts the next time it opens.
		mFolderText.setText(path);
	}

	@Override
	public void onCancelChooser() {
		mDialog.dismiss();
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
