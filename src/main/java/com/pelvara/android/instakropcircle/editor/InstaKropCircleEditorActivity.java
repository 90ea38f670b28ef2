/*
 * Runs the photo editor. A picture from the gallery or camera is decoded off the UI thread by
 * LoaderTask and handed to the STapViewForPro preview, where it can be moved, resized and rotated
 * under a shape mask shown in maskImageView. The mask is rebuilt from the shape, color and
 * tiled-image indexes kept on the application object each time a selector activity returns, and
 * its opacity follows the seek bar through curAlpha. Saving and sharing redraw the picture, mask
 * and caption at a larger square size on a background task and write a JPEG, either to the chosen
 * folder or to a temporary export file that a share chooser then receives. The bDataProcess flag
 * marks a load, save or share in progress, and no save or share can start while it is set.
 */
package com.pelvara.android.instakropcircle.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mivotro.example.drag.DragController;
import com.github.droidfu.support.DisplaySupport;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.beltezo.android.commonandroid.data.CommonAppFilePath;
import com.beltezo.android.commonandroid.service.BaseImageService;
import com.beltezo.android.commonandroid.struct.TPSize;
import com.beltezo.android.commonandroid.util.DirectoryChooserFragment;
import com.beltezo.android.commonandroid.util.ImageUtil;
import com.pelvara.android.instakropcircle.InstaKropCircleApplication;
import com.pelvara.android.instakropcircle.MainActivity;
import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.color.ColorSelectorActivity;
import com.pelvara.android.instakropcircle.common.KeyCursorManager;
import com.pelvara.android.instakropcircle.config.InstaKropCircleConfigActivity;
import com.pelvara.android.instakropcircle.constant.InstaKropCircleConstant;
import com.pelvara.android.instakropcircle.mask.MaskShapeSelectorActivity;
import com.pelvara.android.instakropcircle.mask.ShapecaseAdapter;
import com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil;
import com.pelvara.android.instakropcircle.widget.CustomFrameLayout;
import com.pelvara.android.instakropcircle.widget.STapViewForPro;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements AdListener so the interstitial's load callback can show it, and the directory chooser
 * listener so a picked folder becomes the save target.
 */
public class InstaKropCircleEditorActivity extends ActionBarActivity implements  AdListener, DirectoryChooserFragment.OnFragmentInteractionListener{
	/*Admob for free version*/
	//Meta-data key of the banner Publisher ID in the AndroidManifest.xml
	public static final String ADWHIRL_META_DATA_KEY = "ADMOB_PUBLISHER_ID"; 
	//Meta-data key of the Interstitial Ad Unit ID in the AndroidManifest.xml
	public static final String ADMOB_PUBLISHER_INTERSTITIALAD_ID = "ADMOB_PUBLISHER_INTERSTITIALAD_ID";
	
	/**
	 * Request codes for the color and shape selectors. onActivityResult tells results apart only
	 * by these values, so they must stay distinct from MainActivity.SELECT_PICTURE,
	 * MainActivity.TAKE_PICTURE and REQUEST_CODE_TEXT_EDIT.
	 */
	public  static int SELECT_COLOR = 1003;
	public  static int SELECT_SHAPE = 1004;
	/**
	 * Starting selection written to the application in onCreate on every launch, so the editor
	 * opens with this color index and the first shape whatever was chosen before.
	 */
	private static int INITIAL_COLOR_INDEX = 36; 
	private static int INITIAL_SHAPE_INDEX = 0; 
	private static final int REQUEST_CODE_TEXT_EDIT=1005;
	
    private DragController mDragController;     
    /**
     * Edge lengths in pixels of the square saved image, picked in onOptionsItemSelected from the
     * saved-size setting.
     */
    private static final int RES_WIDTH = 720;
    private static final int RES_WIDTH_MIDDLE = 1024;
    private static final int RES_WIDTH_HIGH = 2000;
    private static final int RES_WIDTH_TINI = 200;
    /**
     * Requested maximum width passed to getScaleSize when the selected picture is decoded.
     */
    private static final int REQ_WIDTH=3500;
    private int curResWidth;
    /**
     * While true, entering caption mode posts a second showAndStartDragText call shortly after the
     * first.
     */
    private boolean bFirst=true;
    /**
     * Busy flag: true from onCreate until LoaderTask succeeds, while each later load runs, and
     * during each save or share. Save is only started when it is false, and shareToSNS does
     * nothing while it is true.
     */
    private boolean bDataProcess;
    /**
     * Set once the first successful load has run the banner block; onResume runs the interstitial
     * counter only after that.
     */
    private boolean bBannerCreate;

    /**
     * Action mode started from the Texture menu item; stopActionMode finishes it.
     */
    ActionMode mMode;
    
    /**
     * Same object as this, kept for use inside the anonymous listeners and tasks.
     */
    private Context mContext;
    private RelativeLayout previewLayout;
    private CustomFrameLayout borderLayout; 
    
    private ImageView maskImageView;
    
    ImageButton cameraBtn;
    ImageButton galleryBtn;
    ImageButton colorBtn;
    ImageButton shapeBtn;
    ImageButton textureBtn;
    
   
    ProgressBar  loadPictureProgress;
    
    /**
     * alpha controller
     */
    private SeekBar alphaController;
    
    /** bitmap for original select picture */
    Bitmap curSelectedBitmap;
    /*the stap view support for resize/rotate*/
    STapViewForPro stapview;
    
    /**
     * Path of the picture to load. It is set from the launching intent, from a gallery result, or
     * to a new camera file before capture.
     */
    String mPath = null;
    private InstaKropCircleEditorActivity mActivity;
    private KeyCursorManager fCursorManager = null;
    /**
     * Current load task. A new pick cancels it before starting another, and onDestroy cancels it
     * too.
     */
    AsyncTask<Object, Object, Object> createLoader = null;

	/**
	 * Mask opacity, 0.2 at the seek bar's start. It is applied as a 0 to 255 alpha to whichever
	 * mask drawable is shown.
	 */
	float curAlpha = 0.0F;
	/**
	 * Caption font code returned by the caption editor: "0", "1" or "2" pick a built-in typeface,
	 * and any other text is used as an asset path.
	 */
	String captionFont="0";

	 /**
	  * Shared by the save and share tasks to write the composed bitmap as a JPEG.
	  */
	 BaseImageService saveService=null;

	/**
	 * Analytics tracking runs only in the free build; onStop repeats the same check so start and
	 * stop calls stay paired.
	 */
	@Override
	public void onStart() {
		super.onStart();
		InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
		if(!app.isAppPro()){
			EasyTracker.getInstance(this).activityStart(this);
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
		InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
		if(!app.isAppPro()){
			EasyTracker.getInstance(this).activityStop(this);
		}
	}

	/**
	 * Reads a value from the application's manifest meta-data and returns its string form. Any
	 * failure is caught, printed and turns into a null return; this includes a missing key, where
	 * calling toString on the null value throws.
	 */
	public static String getMetaData(Context context, String key) {
		String metaData = null;
		try {

			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo;

			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			metaData = applicationInfo.metaData.get(key).toString();

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return metaData;

	}

	/**
	 * In the free build, once the banner exists, each resume checks a stored edit counter. When
	 * the count modulo 7 is 6, an interstitial is requested and the counter cleared; otherwise the
	 * counter is incremented, so one request follows every seventh counted resume. In the pro
	 * build the ad area is hidden instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.layout_ads);
		InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
		if(!app.isAppPro()){
			if(bBannerCreate){
				int editTimes = Integer.parseInt(InstaFrameSpreadUtil.getEditTimes(this));
				if (editTimes%7==6) {
					String interstiatialID=getMetaData(this, ADMOB_PUBLISHER_INTERSTITIALAD_ID);
					interstitial = new InterstitialAd(this, interstiatialID);
					interstitial.loadAd(new AdRequest());
					interstitial.setAdListener(this);
					InstaFrameSpreadUtil.clearEditTimes(this);
				} else {
					InstaFrameSpreadUtil.countAndSaveEditTimes(this);
				}
			}
		}else{
			adsLayout.setVisibility(View.GONE);
		}
		
	}
    /**
     * Wires up the preview, drag support, buttons and seek bar, resets the mask selection on the
     * application, builds the first mask, then starts LoaderTask on mPath.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the editor busy so that Save is ignored until a picture has loaded.
        bDataProcess=true;
        setContentView(R.layout.activity_editor);
        bBannerCreate=false;
        mActivity=this;
        InstaKropCircleApplication.getInstance().addActivity(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        borderLayout = (CustomFrameLayout) findViewById(R.id.middlepreivew_layout_borderview);
	    borderLayout.setCaptionText(getResources().getString(R.string.app_name));

        mDragController = new DragController(this);
        
        // The border layout both uses this drag controller and is registered as its drop target.
        borderLayout.setDragController(mDragController);
        mDragController.addDropTarget(borderLayout);
       
	     
	    previewLayout=(RelativeLayout) findViewById(R.id.layout_control);
	    
	    maskImageView=(ImageView) findViewById(R.id.imageview_mask);
        mPath = getIntent().getStringExtra(InstaKropCircleConstant.EXTRA_STR_EDITPHOTO_PATH);
        mContext=this;
		fCursorManager = new KeyCursorManager(this);
		
		loadPictureProgress=(ProgressBar) findViewById(R.id.middlepreview_progressbar);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout=(FrameLayout) findViewById(R.id.layout_rotatebtn);
		// The rotate drawable and the rotate-button frame go to the preview view. The view fills
		// the control layout, whose width later sets the output scale.
		stapview=new STapViewForPro(mContext,R.drawable.rotate,frameLayout);
		
		previewLayout.addView(stapview, lp);
		
		// Picks an image from external media; the result returns under
		// MainActivity.SELECT_PICTURE.
		galleryBtn =(ImageButton) findViewById(R.id.button_sgallery);
			
		// 按钮点击事件
		galleryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent getImageFromGalleryIntent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((Activity) mContext).startActivityForResult(getImageFromGalleryIntent,
						MainActivity.SELECT_PICTURE);
			}
		});
		
		cameraBtn = (ImageButton) findViewById(R.id.button_scamera);
		
		cameraBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a new time-stamped file under CAMERA_SAVE_PATH. mPath is
				// set here because onActivityResult reloads a TAKE_PICTURE result from mPath
				// instead of from the result intent.
				mPath=InstaKropCircleConstant.CAMERA_SAVE_PATH+System.currentTimeMillis()+".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
				startActivityForResult(intent, MainActivity.TAKE_PICTURE);
			}
		});
		
		colorBtn =(ImageButton) findViewById(R.id.button_scolor);
			
		// 按钮点击事件
		colorBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selector stores its choice on the application; only the returning request
				// code triggers the mask rebuild here.
				Intent intent = new Intent(mContext, ColorSelectorActivity.class);
				startActivityForResult(intent, SELECT_COLOR);	
			}
		});
		
		shapeBtn =(ImageButton) findViewById(R.id.button_sshape);
			
		// 按钮点击事件
		shapeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MaskShapeSelectorActivity.class);
				startActivityForResult(intent, SELECT_SHAPE);
				
			}
		});
		
		textureBtn = (ImageButton) findViewById(R.id.button_stexture);
		textureBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
	    		// Opens the caption editor with the current text, color and font code so it starts
	    		// from the present caption.
	    		Intent intent = new Intent(getApplicationContext(),CustomCaptionEditorActivity.class);
	    		intent.putExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXT, borderLayout.getCurrentText());
	    		intent.putExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTCOLOR,borderLayout.getTextColor());
	    		intent.putExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXT_TYPEFACE,captionFont);
	    		startActivityForResult(intent, REQUEST_CODE_TEXT_EDIT);	
			}
		});
		
		/*set the parameter before mode,alpha,color,size*/
		InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
		// These values must be on the application before the mask is built, because both set
		// methods read the indexes back from it.
		app.setSColorIndex(INITIAL_COLOR_INDEX);
		app.setSShapeIndex(INITIAL_SHAPE_INDEX);
		// Matches the seek bar's zero position, where the formula below gives 0.2 + 0 * 4 / 500.
		curAlpha = 0.2f;
		app.setBColor(true);
		
		if(app.isColor()){
			setMaskColorByStyle(true);
		}else{
			setMaskImageByStyle(true);
		}
		
		alphaController = (SeekBar) findViewById(R.id.seekbar_alphacontroller);
		
		alphaController.setProgress(0);
		alphaController.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Linear map from progress: 0 gives 0.2, and 50 gives 0.2 + 200 / 500 = 0.6, an
				// alpha of 153. With a maximum of 100 the top is 1.0, an alpha of 255. The alpha
				// is set on the current drawable in place, so the mask is not rebuilt.
				curAlpha = 0.2f + progress * 4 / 500.0f;
				Drawable maskResult=maskImageView.getDrawable();
				maskResult.setAlpha((int) (255 * curAlpha));
				maskImageView.invalidate();
			}
		});
		
		 saveService=new BaseImageService(this);
		 createLoader = new LoaderTask();
		 // The first load uses the path from the launching intent.
		 createLoader.execute(new Object[1]);
		 
		 //Check whether the current device is a tablet
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.layout_ads);
		  // The banner area height is fixed in dp from the isTablet resource, 90 dp on tablets and
		  // 50 dp on phones, converted to pixels for the screen density.
		  if (tabletSize) {
		  	//Tablets use a 90 dp banner height
		  	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,DisplaySupport.dipToPx(this, 90));
		  	adsLayout.setLayoutParams(params);
		  } else {
		  	//Phones use a 50 dp banner height
		  	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,DisplaySupport.dipToPx(this, 50));
		  	adsLayout.setLayoutParams(params);
		  }
		
		 // Initial save folder from stored settings; a folder picked in the chooser replaces it.
		 savedPath=InstaFrameSpreadUtil.getSavedImagePath(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK results are handled; a cancelled picker, selector or caption editor
    	// leaves the current state unchanged.
    	if (resultCode == RESULT_OK) {
    		if (requestCode == MainActivity.SELECT_PICTURE || requestCode == MainActivity.TAKE_PICTURE) {
    			// 通过返回的intent去取所拍照的图片的路径
    			if (requestCode == MainActivity.SELECT_PICTURE && data != null) {
    				// Gallery results carry a Uri that getPath turns into a file path. Camera
    				// results reuse the mPath set before capture.
    				mPath = getPath(fCursorManager, data.getData());
    			}
    			// A null or empty path is ignored silently. A path to a missing file shows a toast
    			// and keeps the current picture.
    			if (mPath != null && !mPath.equals("")) {
    				File f = new File(mPath);
    				if (f.exists()) {  
    					// Cancelling the earlier load means only the newest pick reaches
    					// onPostExecute.
    					if(createLoader != null && !createLoader.isCancelled()){
    						createLoader.cancel(true);
    					}
    					createLoader = new LoaderTask();
    					createLoader.execute(new Object[1]);

    				} else {
    					Toast.makeText(mContext, "Failed to get picture", Toast.LENGTH_SHORT).show();
    				}
    			}
    		} 
    		else if (requestCode == SELECT_COLOR){
    			// isColor decides whether the mask is a solid color or a tiled image; the
    			// selectors have already stored their index on the application.
    			InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
    			if(app.isColor()){
    				setMaskColorByStyle(false);
    			}else{
    				setMaskImageByStyle(false);
    			}
    		}else if(requestCode == SELECT_SHAPE){
    			InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
    			if(app.isColor()){
    				setMaskColorByStyle(true);
    			}else{
    				setMaskImageByStyle(true);
    			}
    			
    		}else if(requestCode==REQUEST_CODE_TEXT_EDIT){
    			// Caption text, color and shadow color come back as extras, with black text and a
    			// white shadow as defaults when they are absent.
    			String caption = data.getStringExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXT_RET);
    			int color=data.getIntExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTCOLOR_RET,Color.BLACK);
    			int shadowColor=data.getIntExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTSHADOWCOLOR_RET,Color.WHITE);
    			captionFont = data.getStringExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTFONT_RET);
    			borderLayout.setCaptionText(caption);
    			borderLayout.setTextColor(color);
    			borderLayout.setTextShadowColor(shadowColor);
    			
    			// Font codes 0, 1 and 2 select the built-in sans-serif, serif and monospace
    			// families; any other code is loaded from assets by that name.
    			if(captionFont.equals("0")){
        			borderLayout.setTextType(Typeface.SANS_SERIF);
    			}else if(captionFont.equals("1")){
    				borderLayout.setTextType(Typeface.SERIF);
    			}else if(captionFont.equals("2")){
    				borderLayout.setTextType(Typeface.MONOSPACE);
    			}else{
    	        	AssetManager am=mContext.getAssets(); 
    				borderLayout.setTextType(Typeface.createFromAsset(am, captionFont));
    			}
    			
    		}

    	}
    }
    
	/**
	 * Builds the mask as the current shape filled with the selected repeating image. The combined
	 * shape index is mapped to a BOOKSLARGE group and an offset, the image index picks a drawable
	 * from imageArr, and createDestDrawable cuts the tiled image to the shape before curAlpha is
	 * applied.
	 */
	public void setMaskImageByStyle(boolean bshape ) {
		InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
		int sImageIndex = app.getSImageIndex();
		int sShapeIndex=app.getSShapeIndex();
		int curSelectedShape;
		int imageRes;

		// BOOKS group lengths give cumulative bounds on the combined shape index. With groups of
		// 10, 10 and 26 entries the bounds are 10, 20 and 46, so index 12 maps to
		// BOOKSLARGE[1][2], index 25 maps to BOOKSLARGE[2][5], and 46 or more falls into group 3.
		int freeEndPosition=ShapecaseAdapter.BOOKS[0].length;
		int numericPosition=freeEndPosition + ShapecaseAdapter.BOOKS[1].length;
		int letterPosition=numericPosition + ShapecaseAdapter.BOOKS[2].length;	
		if(sShapeIndex>=0&&sShapeIndex<freeEndPosition){
			curSelectedShape=ShapecaseAdapter.BOOKSLARGE[0][sShapeIndex];
		}else if(sShapeIndex>=freeEndPosition&&sShapeIndex<numericPosition){
			curSelectedShape=ShapecaseAdapter.BOOKSLARGE[1][sShapeIndex-freeEndPosition];
		}else if(sShapeIndex>=freeEndPosition&&sShapeIndex<letterPosition){
			curSelectedShape=ShapecaseAdapter.BOOKSLARGE[2][sShapeIndex-numericPosition];
		}else{
			curSelectedShape = ShapecaseAdapter.BOOKSLARGE[3][sShapeIndex-letterPosition];
		}

		// The shape resource has to be a BitmapDrawable, because createDestDrawable casts it to
		// read its bitmap.
		Drawable originDrawable = getResources().getDrawable(curSelectedShape);
		
		imageRes=InstaKropCircleConstant.imageArr[sImageIndex];
		BitmapDrawable shapeDrawable = (BitmapDrawable) getResources().getDrawable(imageRes);

		Drawable resDrawable=createDestDrawable((BitmapDrawable)originDrawable,shapeDrawable);
		resDrawable.setAlpha((int) (255 * curAlpha));
		maskImageView.setImageDrawable(resDrawable);	
	}

	/**
	 * Fills a bitmap the size of the shape with copies of the tile, laid edge to edge from the
	 * top-left corner. It then draws the shape over them with DST_IN, so tile pixels survive only
	 * where the shape is opaque.
	 */
	private Drawable createDestDrawable(BitmapDrawable originDrawable,	BitmapDrawable tile) {   
		Bitmap dstbmp=originDrawable.getBitmap();
	    Bitmap tilebmp=tile.getBitmap();
	    Bitmap resbmp = Bitmap.createBitmap(dstbmp.getWidth(), dstbmp.getHeight(), Bitmap.Config.ARGB_8888);
	    int canvaswidth=resbmp.getWidth();
	    int canvasheight=resbmp.getHeight();
	    int cellwidth=tilebmp.getWidth();
	    int cellheight=tilebmp.getHeight();
	    // Rounding up makes the last row and column cover any remainder. A 500 by 300 shape with a
	    // 128 by 128 tile needs ceil(3.9) = 4 columns and ceil(2.3) = 3 rows, and the overflow is
	    // clipped by the bitmap bounds.
	    int cellcol=(int) Math.ceil((float)canvaswidth/(float)cellwidth);
	    int cellrow=(int) Math.ceil((float)canvasheight/(float)cellheight);

        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        
		Canvas mCanvas = new Canvas(resbmp);
		 int starty=0;
		 Matrix scaleMatrix = new Matrix();
        for(int i=0;i<cellrow;i++){
        	int startx=0;
        	// Each save and restore pair undoes its translate, so the next row or cell starts from
        	// the untranslated origin.
        	mCanvas.save();
        	mCanvas.translate(0, starty);
        	for(int j=0;j<cellcol;j++){
        		mCanvas.save();
        		mCanvas.translate(startx, 0);
        		// The matrix stays identity, so each tile is drawn at its own size at the
        		// translated origin.
        		mCanvas.drawBitmap(tilebmp,scaleMatrix,null);
        		mCanvas.restore();
        		startx+=cellwidth;
        	}
        	starty+=cellheight;
        	mCanvas.restore();
        }
	    // DST_IN keeps the destination, the tiles, multiplied by the source alpha, turning the
	    // shape into a stencil.
	    mCanvas.drawBitmap(dstbmp,0,0,maskPaint);
		return new BitmapDrawable(resbmp);
	}
	
	/**
	 * Builds the mask as the current shape recolored with the entry from colorArr. The shape index
	 * is mapped the same way as in setMaskImageByStyle.
	 */
	public void setMaskColorByStyle(boolean bshape) {
		InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
		int sColorIndex = app.getSColorIndex();
		int sShapeIndex=app.getSShapeIndex();
		int curSelectedShape;
		int color;
		
		int freeEndPosition=ShapecaseAdapter.BOOKS[0].length;
		int numericPosition=freeEndPosition + ShapecaseAdapter.BOOKS[1].length;
		int letterPosition=numericPosition + ShapecaseAdapter.BOOKS[2].length;	
		if(sShapeIndex>=0&&sShapeIndex<freeEndPosition){
			curSelectedShape=ShapecaseAdapter.BOOKSLARGE[0][sShapeIndex];
		}else if(sShapeIndex>=freeEndPosition&&sShapeIndex<numericPosition){
			curSelectedShape=ShapecaseAdapter.BOOKSLARGE[1][sShapeIndex-freeEndPosition];
		}else if(sShapeIndex>=freeEndPosition&&sShapeIndex<letterPosition){
			curSelectedShape=ShapecaseAdapter.BOOKSLARGE[2][sShapeIndex-numericPosition];
		}else{
			curSelectedShape = ShapecaseAdapter.BOOKSLARGE[3][sShapeIndex-letterPosition];
		}

		Drawable originDrawable = getResources().getDrawable(curSelectedShape);
		
		color=InstaKropCircleConstant.colorArr[sColorIndex];
		
		// A lighting filter with a black multiply and the chosen color as the add sets every
		// pixel's RGB to that color while keeping the shape's alpha, so the shape becomes a solid
		// silhouette.
		ColorFilter filter = new LightingColorFilter(Color.BLACK, color);
		originDrawable.setColorFilter(filter);
		originDrawable.setAlpha((int) (255 * curAlpha));
		maskImageView.setImageDrawable(originDrawable);		
	}
	
  //==========================================Create the final result start===================================
	
 private void addMaskToResultView(Canvas cv,float sf){	
	    // Draws the on-screen mask view scaled by sf, so a mask laid out at preview size fills an
	    // output sf times larger. save and restore stop the scale from affecting later drawing on
	    // the canvas.
	    cv.save(); 
		cv.scale(sf, sf);	
		maskImageView.draw(cv);
		cv.restore(); 
	}
	
	/**
	 * Draws a prepared mask bitmap at the origin over what the canvas already holds; the bitmap is
	 * expected to match the output size.
	 */
	private void addMaskToResultView(Canvas cv,Bitmap mask){	
		cv.drawBitmap(mask, 0, 0,null);
	}
	
  //==========================================Create the final result End===================================
   
    public static String getPath(KeyCursorManager fCursorManager, Uri uri) {
		String result = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		if (uri != null){
			Cursor cursor = fCursorManager.GetManagedQuery("Categories",
					uri, projection, null, null, null);
			result="";
			if(!uri.toString().startsWith("file:///")){
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				cursor.moveToFirst();
				if (cursor != null) {
					result = cursor.getString(column_index);
				}
			}else{ 
				result=uri.toString().substring(7);
			}
			try {
				if (result != null)
				result = URLDecoder.decode(result, "UTF-8"); 
			} catch (UnsupportedEncodingException e) {
				result="";
			} 
			if (cursor != null)
			cursor.close();
			// A null DATA value falls back to the Uri's own path.
			if(result==null)
			result=uri.getPath();
		}
			return result;
		}
    
    @Override
	protected void onDestroy() {
        // Releases the cursor manager, cancels a running load and recycles the selected bitmap.
        // The reference is cleared so the recycled bitmap cannot be used again.
        super.onDestroy();

        if (fCursorManager != null) {
			fCursorManager.Clear();
		}
        if (createLoader != null && !createLoader.isCancelled()) {
			createLoader.cancel(true);
		}
		if(curSelectedBitmap!=null&&!curSelectedBitmap.isRecycled()){
			curSelectedBitmap.recycle();
			curSelectedBitmap=null;
			System.gc();
		}
    }
      
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_editor, menu);
		return super.onCreateOptionsMenu(menu);
	}
  
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the editor; its item has no title. Every other action is matched on the
		// item's title text, so the menu titles must equal these English strings exactly.
		switch (item.getItemId()) {
		
		case android.R.id.home:
			gotoHomeAction();
			return true;
		default:
			break;
		}
		
		/* Save --> Gallery*/
		if(item.getTitle().equals("Save")){
			// Saved-size setting 0 gives a 720-pixel square, 1 gives 1024, and any other value
			// gives 2000.
			int saveType=InstaFrameSpreadUtil.getSavedImageSizeType(mContext);
			if(saveType==0)
				this.curResWidth=RES_WIDTH;
			else if(saveType==1)
				curResWidth=RES_WIDTH_MIDDLE;
			else
				curResWidth=RES_WIDTH_HIGH;	
			// Ignored while a load, save or share is in progress.
			if(!bDataProcess)
				saveCurrentImage();
			/*Instagram*/
		}else if(item.getTitle().equals("Instagram")){
			shareToSNS("Instagram");

		}else if(item.getTitle().equals("Google+")){
			shareToSNS("Google+");
			
			}else if(item.getTitle().equals("Facebook")){
				shareToSNS("Facebook");
			
				}else if(item.getTitle().equals("Twitter")){
					shareToSNS("Twitter");
			
					}else if(item.getTitle().equals("Other")){
						shareToSNS("Other");
						
		}else if(item.getTitle().equals("Texture")){
			// Enters caption-editing mode; the callback swaps the visible buttons and the drag
			// target.
			mMode= startSupportActionMode(new CaptionActionModeCallback());		
		}else if(item.getTitle().equals("Config")){
			Intent intent=new Intent(this, InstaKropCircleConfigActivity.class);
			this.startActivity(intent);
		}

		return true;
	}
    
    /**
     * Ends caption mode from outside the callback; it does nothing if the mode was never started.
     */
    public void stopActionMode(){
    	if(mMode!=null){
    		mMode.finish();
    	}
    }

    private void gotoHomeAction() {
        finish();
    }
	//======================================Save Current Image Start======================================
    private void saveCurrentImage(){
		 // Marks the editor busy, shows the spinner, then composes and writes the image on a
		 // background task. onPostExecute clears the flag and reports either the saved path or a
		 // failure.
		 bDataProcess=true;
	     loadPictureProgress.setVisibility(View.VISIBLE);
         AsyncTask<Object, String, Object> task = new AsyncTask<Object, String, Object>(){

		 @Override
		protected void onPreExecute () 
		{
		}
        protected Object doInBackground(Object... params) {
        	// With no usable picture in the preview nothing is written, and the failure toast is
        	// shown.
        	if(stapview==null || stapview.oBitmap==null||stapview.oBitmap.isRecycled()){
        		return null;
        	}
        	
        	//对选择框中的图像进行复制
        	int srcWidth=previewLayout.getWidth();
        	int dstWidth=curResWidth;
        	// Scale from preview to output. With a 540-pixel preview and the 720 setting, ds = 720
        	// / 540 ≈ 1.33, applied alike to the picture, the mask and the caption rectangle. The
        	// output is square, dstWidth on each side.
        	float ds=dstWidth*1.0f/srcWidth;
        	int dstHeight= dstWidth;
        	Bitmap resBitmap =Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
    		Canvas cv = new Canvas(resBitmap); 
        
        	/*重新绘制当前图像*/
    		stapview.createResultPic(ds,cv); 
    		System.gc();
            

    		Bitmap maskBitmap =Bitmap.createBitmap(dstWidth, dstWidth, Bitmap.Config.ARGB_8888);
    		Canvas maskcv = new Canvas(maskBitmap); 
    		// The mask view is drawn already scaled by ds into its own bitmap, which is then laid
    		// over the redrawn picture.
    		addMaskToResultView(maskcv,ds);
    	 	addMaskToResultView(cv, maskBitmap);
    	    // The caption is added only when a caption bitmap exists and the caption frame is not
    	    // GONE.
    	    if(borderLayout!=null&&borderLayout.getCaptionBitmap()!=null&&borderLayout.getVisibility()!=View.GONE){
    	    		Rect r=borderLayout.getCaptionLocation();
    	    		// Caption bounds in preview pixels are multiplied by the same scale, so a left
    	    		// edge of 100 becomes 133 at ds 1.33. The copied caption is stretched to fill
    	    		// that rectangle.
    	    		RectF captionRect = new RectF(r.left*ds,r.top*ds,r.right*ds,r.bottom*ds);
    	    		Bitmap textBitmap=borderLayout.getCaptionBitmap().copy(Bitmap.Config.ARGB_8888, true);
    	    		if(textBitmap!=null){
    	    			cv.drawBitmap(textBitmap, null,captionRect, null);
    	    		}
    	    		if(textBitmap!=null&&!textBitmap.isRecycled()){
    	    			textBitmap.recycle();
    	    		}
    	    		borderLayout.destroyOldDrawingCache();
    	    }

    		// The file is named with a millisecond-resolution timestamp under the save folder,
    		// which is re-read from settings on every save.
    		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		    Date date = new Date();
		    savedPath=InstaFrameSpreadUtil.getSavedImagePath(mContext);
		    String fileName=savedPath+"/" + dateFormat.format(date) + ".jpg" ;
	        File file = new File(fileName);  
	        // Creates the folder on first use and removes any file already at that name before
	        // writing.
	        if(!file.getParentFile().exists()){
	        	file.getParentFile().mkdirs();
	        }
	        if(file.exists()){
	        	file.delete();
	        }

	        try { 
	        	saveService.bitmapToFile(resBitmap, fileName, Bitmap.CompressFormat.JPEG, 100);
	        	// Registers the file with the media store as a JPEG so that gallery apps list it.
	        	BaseImageService.saveMediaEntry(mContext, fileName, null, null, 0L, 0, null, CommonAppFilePath.EXPORT_IMAGE_TYPE);
	        	
	        	if(resBitmap!=null&&!resBitmap.isRecycled()){
		        		resBitmap.recycle();
		        }
		        if(maskBitmap!=null&&!maskBitmap.isRecycled()){
		        		maskBitmap.recycle();
		        	}
	            Runtime.getRuntime().gc();
	            System.gc();
		        // The returned path reaches onPostExecute; an IOException falls through to null.
		        return fileName; 
				} catch (IOException e) {
					e.printStackTrace();
				}
        	
        		return null;
        }
           
        @Override
		protected void onPostExecute (Object result)
        {
        	loadPictureProgress.setVisibility(View.GONE);
   		 	// Cleared whether or not the write succeeded, so the next save or share can start.
   		 	bDataProcess=false;
    	
	    	if(result != null){
	    		//保存成功提醒
	    		Toast.makeText(mContext, getString(R.string.picture_has_saved_to)+result, Toast.LENGTH_LONG).show();
	    	}else{
	    		//保存失败
		    	Toast.makeText(mContext, getString(R.string.picture_saved_fail), Toast.LENGTH_LONG).show();
	    	}
        }
       };
       task.execute();
	}
  //======================================Save Current Image End======================================
    
    //======================================Share to SNS Start======================================
	/*remove whitespace*/
	public static String replaceBlank(String str) {
		// Removes every whitespace character, so "#My App" becomes "#MyApp"; null input gives an
		// empty string.
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Opens a system chooser over every app accepting a JPEG send. The file at mediaPath is
	 * attached as a file Uri and the caption as extra text; the Other share target uses this.
	 */
	public void createInstagramIntent(String mediaPath, String caption) {

		// Create the new Intent using the 'Send' action.
		Intent share = new Intent(Intent.ACTION_SEND);

		// Set the MIME type
		share.setType(CommonAppFilePath.EXPORT_IMAGE_TYPE);

		// Create the URI from the media
		File media = new File(mediaPath);
		Uri uri = Uri.fromFile(media);

		// Add the URI to the Intent.
		share.putExtra(Intent.EXTRA_STREAM, uri);

		// Add the caption and show the chooser.
		share.putExtra(Intent.EXTRA_TEXT, caption);
		
		this.startActivity(Intent.createChooser(share, "Share to"));

	}
	

	/**
	 * Shares the current composition. For a named target it collects send intents pinned to that
	 * app's package, offers a download page if none is installed, and otherwise renders a
	 * 720-pixel square JPEG to the export temp path before a Handler opens the chooser. The Other
	 * target collects no intents and goes to the generic chooser after rendering.
	 */
	private void shareToSNS(final String target) {
		// Skipped while another load, save or share runs. Every exit below releases the flag, the
		// rendering path doing so in onPostExecute.
		if(!bDataProcess){	
			bDataProcess=true;
			
			final List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType(CommonAppFilePath.EXPORT_IMAGE_TYPE);
			// Lists every activity that accepts a JPEG send. The loop keeps one intent for each
			// activity whose package matches the chosen target.
			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
					shareIntent, 0);
			boolean bInstagramDownloaded = false;
			boolean bGooglePlusDownloaded = false;
			boolean bFacebookDownloaded = false;
			boolean bTwitterDownloaded = false;
			if (!resInfo.isEmpty()) {
				for (ResolveInfo resolveInfo : resInfo) {
					String packageName = resolveInfo.activityInfo.packageName;
					
					Intent targetedShareIntent = new Intent(
							Intent.ACTION_SEND);
					targetedShareIntent.setType(CommonAppFilePath.EXPORT_IMAGE_TYPE);
					targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject to be shared");
					// Determine if the target app is installed or not
					if (target.equals("Instagram")&&packageName.equals("com.instagram.android")) {

						// Set the package to instagram
						targetedShareIntent.setPackage(packageName);
						// Every targeted intent points at the same export temp path, which the
						// task below writes before any intent is launched.
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(CommonAppFilePath.EXPORT_IMAGE_TMP_PATH(this))));
						targetedShareIntent.putExtra(Intent.EXTRA_TEXT,replaceBlank("#"+getString(R.string.app_name)));
						
						targetedShareIntents.add(targetedShareIntent);
						bInstagramDownloaded = true;
					} else if (target.equals("Facebook")&&packageName.equals("com.facebook.katana")) {
						targetedShareIntent.setPackage(packageName);
						String path=CommonAppFilePath.EXPORT_IMAGE_TMP_PATH(this);
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
						targetedShareIntent.putExtra(Intent.EXTRA_TEXT,replaceBlank("#"+getString(R.string.app_name)));
						targetedShareIntents.add(targetedShareIntent);
						bFacebookDownloaded = true;
						
					}else if(target.equals("Google+")&&packageName.equals("com.google.android.apps.plus")){
						targetedShareIntent.setPackage(packageName);
						String path=CommonAppFilePath.EXPORT_IMAGE_TMP_PATH(this);
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
						targetedShareIntent.putExtra(Intent.EXTRA_TEXT, replaceBlank("#"+getString(R.string.app_name)));
						targetedShareIntents.add(targetedShareIntent);
						bGooglePlusDownloaded = true;
						
					}else if(target.equals("Twitter")&&packageName.equals("com.twitter.android")){
						targetedShareIntent.setPackage(packageName);
						String path=CommonAppFilePath.EXPORT_IMAGE_TMP_PATH(this);
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
						targetedShareIntent.putExtra(Intent.EXTRA_TEXT, replaceBlank("#"+getString(R.string.app_name)));
						targetedShareIntents.add(targetedShareIntent);
						bTwitterDownloaded = true;
					}
				}	
			}
			// The target app is not among the send handlers, so the busy flag is released and the
			// user is offered its download page.
			if (target.equals("Instagram")&&!bInstagramDownloaded) {
				String appname = "Instagram";
				String appurl="http://market.android.com/details?id=com.instagram.android";
				showDialog(this,"Please install "+appname+" first",appurl);
				bDataProcess=false;
			}else if(target.equals("Google+")&&!bGooglePlusDownloaded){
				String appname = "Google+";
				String appurl="http://market.android.com/details?id=com.google.android.apps.plus";
				bDataProcess=false;
				showDialog(this,"Please install "+appname+" first",appurl);			
			}else if(target.equals("Facebook")&&!bFacebookDownloaded){
				bDataProcess=false;
				String appname = "Facebook";
				String appurl="http://market.android.com/details?id=com.facebook.katana";
				showDialog(this,"Please install "+appname+" first",appurl);			
			}else if(target.equals("Twitter")&&!bTwitterDownloaded){
				bDataProcess=false;
				String appname = "Twitter";
				String appurl="http://market.android.com/details?id=com.twitter.android";
				showDialog(this,"Please install "+appname+" first",appurl);			
			}else{
				 // Runs on the UI thread once rendering has finished. The first collected intent
				 // becomes the chooser's main target and any others are passed as initial intents.
				 final Handler handler = new Handler() {
				    	@Override
						public void handleMessage(Message msg) {
				    		// hide the progress bar
				    		loadPictureProgress.setVisibility(View.GONE);
				    		if (!target.equals("Other")) {
								Intent chooserIntent = Intent.createChooser(
										targetedShareIntents.remove(0),
										"Select app to share");
								chooserIntent.putExtra(
										Intent.EXTRA_INITIAL_INTENTS,
										targetedShareIntents
												.toArray(new Parcelable[] {}));
								startActivity(chooserIntent);
							} else {
								String path = CommonAppFilePath.EXPORT_IMAGE_TMP_PATH(mContext);
								createInstagramIntent(path,replaceBlank("#"+getString(R.string.app_name)));
							}
				    		
						}
				 };  
				 
				 loadPictureProgress.setVisibility(View.VISIBLE);
				 AsyncTask<Object, String, Object> task = new AsyncTask<Object, String, Object>(){
					 
				 @Override
				protected void onPreExecute () 
				{
				}
		        protected Object doInBackground(Object... params) {
		        	if(stapview==null || stapview.oBitmap==null||stapview.oBitmap.isRecycled()){
		        		return null;
		        	}
		        	
		        	//对选择框中的图像进行复制
		        	int srcWidth=previewLayout.getWidth(); 
		        	// Shares always render a 720-pixel square, whatever the saved-size setting.
		        	int dstWidth=RES_WIDTH;
		        	float ds=dstWidth*1.0f/srcWidth;
		        	int dstHeight= dstWidth;
		        	Bitmap resBitmap =Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		    		Canvas cv = new Canvas(resBitmap); 
		        
		        	/*重新绘制当前图像*/
		    		stapview.createResultPic(ds,cv); 

		    		// Here the mask is drawn at preview size and then scaled by ds with
		    		// ImageUtil.scale, unlike the save path, which draws it already scaled.
		    		Bitmap maskBitmap =Bitmap.createBitmap(srcWidth, srcWidth, Bitmap.Config.ARGB_8888);
		    		Canvas maskcv = new Canvas(maskBitmap); 
		    		addMaskToResultView(maskcv,1.0f);
		    		Bitmap scaleMaskBitamp=ImageUtil.scale(maskBitmap, ds);
		    		addMaskToResultView(cv, scaleMaskBitamp);
		    		
		    	    if(borderLayout!=null&&borderLayout.getVisibility()!=View.GONE&&borderLayout.getCaptionBitmap()!=null){
	    	    		Rect r=borderLayout.getCaptionLocation();
	    	    		RectF captionRect = new RectF(r.left*ds,r.top*ds,r.right*ds,r.bottom*ds);
	    	    		Bitmap textBitmap=borderLayout.getCaptionBitmap().copy(Bitmap.Config.ARGB_8888, true);
	    	    		if(textBitmap!=null){
	    	    			cv.drawBitmap(textBitmap, null,captionRect, null);
	    	    		}
	    	    		if(textBitmap!=null&&!textBitmap.isRecycled()){
	    	    			textBitmap.recycle();
	    	    		}
	    	    		borderLayout.destroyOldDrawingCache();
		    	    }

			        // Overwrites the single temp export file shared by all targets.
			        String fileName =CommonAppFilePath.EXPORT_IMAGE_TMP_PATH(mContext);
			        File file = new File(fileName);
			        if(!file.getParentFile().exists()){
			        	file.getParentFile().mkdirs();
			        }
			        if(file.exists()){
			        	file.delete();
			        }
			        try { 
			        	saveService.bitmapToFile(resBitmap, fileName, Bitmap.CompressFormat.JPEG, 100);
			        	if(resBitmap!=null&&!resBitmap.isRecycled()){
			        		resBitmap.recycle();
			        	}
				        if(maskBitmap!=null&&!maskBitmap.isRecycled()){
				        		maskBitmap.recycle();
				        	}
			        		Runtime.getRuntime().gc();
				            System.gc();
					        return fileName; 
				     } catch (IOException e) {
						e.printStackTrace();
					}
		        	
		        		return null;
		        }
		           
		        @Override
				protected void onPostExecute (Object result)
		        {
		    		loadPictureProgress.setVisibility(View.GONE );
		    		bDataProcess=false;
			    	// The chooser opens only when the file was written. On failure the spinner and
			    	// busy flag are still reset, but nothing is shown.
			    	if(result != null){
			    		handler.sendMessage ( new Message () );
			    	}
		        }
		       };

		       task.execute();
			}
		}
	}
	
	/**
	 * Asks the user to install the missing app. The button labelled Cancel only dismisses the
	 * dialog, while Download opens the given address with a view intent.
	 */
	private void showDialog(Context context,String message,final String url){
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		builder.setMessage(message); 
		builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Download", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
				startActivity(it);	
			}
		});
		builder.show();
	}
	
	
	//======================================Show Interstitial無料版Ad  Start======================================
	InterstitialAd interstitial;

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	/**
	 * Shows the interstitial as soon as it finishes loading; any other ad passed here is ignored.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		if (ad != null && ad == interstitial) {
			interstitial.show();
		}
	}


	//======================================Choose fold Image Start======================================
	private  DirectoryChooserFragment mDialog;
	/**
	 * Folder for saved images: filled in onCreate, replaced by onSelectDirectory, and reloaded
	 * from settings inside each save.
	 */
	private String savedPath;
	/**
	 * Closes the chooser and keeps the chosen folder as the save target.
	 */
	@Override
	public void onSelectDirectory(String path) {
		mDialog.dismiss();
		savedPath = path;
	}

	@Override
	public void onCancelChooser() {
        mDialog.dismiss();
	}

	//======================================Choose fold Image End======================================
	
	/*Control button*/
	private final class CaptionActionModeCallback implements
    ActionMode.Callback {
/**
 * Entering caption mode freezes picture dragging, hides the picture and mask buttons, shows the
 * caption button and lets the caption be dragged. When bFirst is set, a worker thread sleeps about
 * 50 ms and then signals a UI-thread Handler, which repeats showAndStartDragText.
 */
@Override
public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			stapview.stopDrag();
			cameraBtn.setVisibility(View.GONE);
			galleryBtn.setVisibility(View.GONE);
			colorBtn.setVisibility(View.GONE);
			shapeBtn.setVisibility(View.GONE);
			textureBtn.setVisibility(View.VISIBLE);
			
			borderLayout.showAndStartDragText();
			// show the caption again after a short delay
			if(bFirst){
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					borderLayout.showAndStartDragText();
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}).start();}
return true;
}
/**
 * Returning false tells the framework the menu was not changed.
 */
public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
return false;
}
/**
 * Any action item simply closes the mode.
 */
public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
mode.finish();
return true;
}
/**
 * Leaving caption mode undoes onCreateActionMode: picture controls return, the caption button
 * hides, caption dragging stops and picture dragging resumes.
 */
public void onDestroyActionMode(ActionMode mode) {
			cameraBtn.setVisibility(View.VISIBLE);
			galleryBtn.setVisibility(View.VISIBLE);
			colorBtn.setVisibility(View.VISIBLE);
			shapeBtn.setVisibility(View.VISIBLE);
			textureBtn.setVisibility(View.GONE);
			
			borderLayout.hideAndStopDragText();
			
			stapview.startDrag();
}
}  
	// 异步的把SD中的图片信息加载进来
	class LoaderTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Shows the spinner and marks the editor busy before decoding starts; onPostExecute hides
		 * it and clears the flag only on success.
		 */
		@Override
		protected void onPreExecute() {
					loadPictureProgress.setVisibility(View.VISIBLE);
					bDataProcess=true;
		}

		/**
		 * Decodes mPath off the UI thread. When getScaleSize gives a target size, the image
		 * service decodes the file at that size; otherwise the full file is decoded and rotated
		 * upright by its EXIF orientation. A null result means an unreadable or unsupported file.
		 */
		@Override
		protected Object doInBackground(Object... params) {

			BaseImageService imageService=new BaseImageService(mContext);
			if(!imageService.checkPicture(mPath)){
				
			}else{
				TPSize.TPImageSize size= imageService.getScaleSize(mPath,REQ_WIDTH);
				// 获得图片旋转的角度
				int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
				try {
					exifOrientation = Integer.parseInt(new ExifInterface(
							mPath).getAttribute(ExifInterface.TAG_ORIENTATION));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (NumberFormatException e1) {
					// no usable orientation tag, keep the default
					e1.printStackTrace();
				}
				// 把图片旋转为正的方向
				Matrix mat = new Matrix();
				// EXIF values 6, 3 and 8 mean the stored pixels must be turned 90, 180 and 270
				// degrees clockwise to look upright. Other values leave the matrix unrotated.
				if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
					mat.postRotate(90);
				} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
					mat.postRotate(180);
				} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
					mat.postRotate(270);
				}
				if(size!=null){// use image's max
					TPSize tpsize =new TPSize(size.width,size.height);
				try {
						return imageService.decodeImageFile(mPath,tpsize);
			        } catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{		
				if (mPath != null && !mPath.equals("")) {
					// BitmapFactory leaves the EXIF turn to the matrix, where newer platforms'
					// Drawable.createFromPath would apply it a second time.
					Bitmap bmp = BitmapFactory.decodeFile(mPath);
					if (bmp != null) {
						// createBitmap with the matrix produces a new bitmap; for 90 or 270
						// degrees the width and height swap, so 4000 by 3000 becomes 3000 by 4000.
						int width = bmp.getWidth();
						int height = bmp.getHeight();
						
						// apply the rotation matrix
						Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, mat, true);
						while(stapview.mFrameWidth==0){}

						return bitmap;
					}
				}
				}
			}
			return null;
		}

		// 结果由onPostExecute方法返回，并且运行在UI线程
		@Override
		protected void onPostExecute(Object result) {
			// On success the bitmap goes to the preview, the spinner hides and the busy flag
			// clears. In the free build, the first success also adds a smart banner centered in
			// the ad area and runs the same modulo-7 interstitial counter as onResume.
			if (result != null) {
				  
				curSelectedBitmap = (Bitmap) result;
				if(stapview!=null&&curSelectedBitmap!=null){
					stapview.setControlViewBitmap(curSelectedBitmap);
				}
				loadPictureProgress.setVisibility(View.GONE);  
	    		bDataProcess=false;
				if(!bBannerCreate){
					InstaKropCircleApplication app=(InstaKropCircleApplication)getApplication();
					if(!app.isAppPro()){
						String adwhirlID=getMetaData(mActivity, ADWHIRL_META_DATA_KEY);
						AdView adView = new AdView(mActivity, AdSize.SMART_BANNER,adwhirlID);
						
						RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						adlp.addRule(RelativeLayout.CENTER_IN_PARENT);
						
						RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.layout_ads);
						adsLayout.addView(adView,adlp);		

						adView.loadAd(new AdRequest());
						/*Show Interstitial Ad*/
						
						int editTimes = Integer.parseInt(InstaFrameSpreadUtil.getEditTimes(mActivity));
						if (editTimes%7==6) {
							String interstiatialID=getMetaData(mActivity, ADMOB_PUBLISHER_INTERSTITIALAD_ID);
							interstitial = new InterstitialAd(mActivity, interstiatialID);
							interstitial.loadAd(new AdRequest());
							interstitial.setAdListener(mActivity);
							InstaFrameSpreadUtil.clearEditTimes(mActivity);
						} else {
							InstaFrameSpreadUtil.countAndSaveEditTimes(mActivity);
						}
					}
					// Set in both builds, so this block runs only once per activity instance.
					bBannerCreate=true;
					
				}
			} else {
				    // A failed decode shows an unsupported-type message whose confirm button
				    // closes the editor.
				    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
	    		    builder.setTitle(R.string.unsupporttype);  
	    		    builder.setPositiveButton(R.string.confirm,  
	    		            new DialogInterface.OnClickListener() {  
	    		                public void onClick(DialogInterface dialog, int whichButton) {  
	    		                    dialog.dismiss();  
	    		            		finish();
	    		                } });     
	    		    builder.show();  
			}
		}
	}
	
}
