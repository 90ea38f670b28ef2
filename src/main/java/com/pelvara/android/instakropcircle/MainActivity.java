package com.pelvara.android.instakropcircle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.beltezo.android.commonandroid.util.SpreadUtil;
import com.pelvara.android.instakropcircle.common.KeyCursorManager;
import com.pelvara.android.instakropcircle.constant.InstaKropCircleConstant;
import com.pelvara.android.instakropcircle.editor.InstaKropCircleEditorActivity;

import java.io.File;

/**
 * The home screen: the common MainActivity shows the 2x2 grid, fetches the recommended-app feed
 * and counts starts; this adds the camera, gallery and recommended-app buttons, and opens the
 * editor with the picked picture.
 */
public class MainActivity extends com.beltezo.android.commonandroid.MainActivity {

	/**
	 * Request codes for the gallery pick and the camera capture, here and in the editor; distinct
	 * from the editor's own 1003, 1004 and 1005.
	 */
	public static final int SELECT_PICTURE = 1001;
	public static final int TAKE_PICTURE = 1002;

	/**
	 * The file the camera writes to; a TAKE_PICTURE result opens it.
	 */
	private String mCameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.button_gallery).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
			}
		});
		findViewById(R.id.button_camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCameraPath = InstaKropCircleConstant.CAMERA_SAVE_PATH + System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
				startActivityForResult(intent, TAKE_PICTURE);
			}
		});
		findViewById(R.id.button_recommand1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				offerRecommandApp(0);
			}
		});
		findViewById(R.id.button_recommand2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				offerRecommandApp(1);
			}
		});
	}

	/**
	 * Offers the stored recommended app at that place in the list; does nothing when there is none.
	 */
	private void offerRecommandApp(int index) {
		mRecommandList = SpreadUtil.getRecommandAppInfoList(this);
		if (mRecommandList != null && mRecommandList.size() > index) {
			popupRecommandWindow(mRecommandList.get(index));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == SELECT_PICTURE && data != null) {
			path = InstaKropCircleEditorActivity.getPath(new KeyCursorManager(this), data.getData());
		} else if (requestCode == TAKE_PICTURE) {
			path = mCameraPath;
		}
		if (path != null && path.length() > 0) {
			Intent intent = new Intent(this, InstaKropCircleEditorActivity.class);
			intent.putExtra(InstaKropCircleConstant.EXTRA_STR_EDITPHOTO_PATH, path);
			startActivity(intent);
		}
	}
}
