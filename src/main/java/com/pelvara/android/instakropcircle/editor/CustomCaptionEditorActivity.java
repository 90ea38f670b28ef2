/*
 * Lets the user edit a caption and choose its text color and font, then hands the choices back to
 * the caller as the activity result. onCreate reads the starting text and color from the launching
 * intent and fills two galleries. The color gallery shows the caption in each color, and the font
 * gallery shows a sample of each font. Selection listeners store the picks in color, shadowColor
 * and selectedFontIndex, and the Confirm menu item writes those fields into the result. Two
 * handlers apply the starting selections on the main thread, and ads and analytics run only when
 * the app is not pro. The starting font is read from the intent too.
 */
package com.pelvara.android.instakropcircle.editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.support.DisplaySupport;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.pelvara.android.instakropcircle.InstaKropCircleApplication;
import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.constant.InstaKropCircleConstant;
import com.pelvara.android.instakropcircle.widget.AutoResizeTextView;

import java.io.IOException;

/** It supports the caption text effects
 *
 */

public class CustomCaptionEditorActivity extends ActionBarActivity {

	private MultiAutoCompleteTextView editCaption;
	private Context mContext;
	private int color;
	private String captionFont;
	/**
	 * Parallel to shadowColorArr: index i gives a text color here and its shadow color there, so both
	 * arrays must keep the same length and order.
	 */
	public Integer[] colorArr = { 
		Color.WHITE,
		Color.BLACK,
		Color.CYAN,
		Color.argb(255, 85,85,85), //dark gray
		Color.argb(255, 170, 170, 170), // gray
		Color.argb(255, 127, 127, 127), // mid gray
		Color.RED,
		Color.GREEN,
		Color.BLUE,
		Color.YELLOW,
		Color.MAGENTA,
		Color.parseColor("#FFA500") /*Orange*/,
		Color.parseColor("#800080") /*Purple*/,
		Color.parseColor("#A52A2A") /*Brown*/
	};
	
	/**
	 * The shadow is chosen to contrast with the text color at the same index, for example white
	 * text at index 0 gets a black shadow.
	 */
	public Integer[] shadowColorArr = { 
			Color.BLACK,
			Color.WHITE,
			Color.BLACK,
			Color.WHITE, // dark gray
			Color.WHITE, // gray
			Color.WHITE, // mid gray
			Color.WHITE,
			Color.BLACK,
			Color.WHITE,
			Color.BLACK,
			Color.WHITE,
			Color.WHITE,
			Color.WHITE,
			Color.WHITE
		};
	
	private String[] sysFontsStr;
	private Typeface[] sysFonts;

	private int shadowColor;
	private int selectedFontIndex = 0;

	private int startPosition = 0;
	private int startFontPosition = 0;
	Gallery gTextColorSelect;
	Gallery gTextFontSelect;
	Button retBtn, confirmBtn;
	ImageButton textClearBtn;

	private TextViewAdapter textviewAdapter;
	private TextViewFontAdapter textFontviewAdapter;

	@Override
	public void onStart() 
	{
		super.onStart();
		
		InstaKropCircleApplication app = (InstaKropCircleApplication) getApplication(); 		
		
		if (!app.isAppPro()){
			// Paired with activityStop in onStop under the same pro check, so tracking starts and
			// stops together.
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.activityStart(this);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{

		switch (item.getItemId()){
			// The home item has no title, so it returns before the title check below.
			case android.R.id.home:
				finish();
				return true;
		}

		// The Confirm item is matched by its title text rather than by an id.
		if (item.getTitle().equals("Confirm")){
			// The launching intent is reused as the result, so its original extras travel back
			// together with the new ones.
			Intent intent = getIntent();

			String resString = editCaption.getText().toString();
			intent.putExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXT_RET, resString);
			intent.putExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTCOLOR_RET, color);
			// Returns the font identifier, not the Typeface: "0", "1" or "2" for the built-in
			// families, or an "ArtFonts/..." asset path.
			intent.putExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTFONT_RET, sysFontsStr[selectedFontIndex]);
			// shadowColor is assigned only in the color gallery listener, so its value depends on
			// a selection event having fired.
			intent.putExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTSHADOWCOLOR_RET, shadowColor);
			setResult(RESULT_OK, intent);
			finish();
		}
		
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_texture, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean bTablet = getResources().getBoolean(R.bool.isTablet);

		if (!bTablet)
			setContentView(R.layout.activity_custom_caption_editor);
		else
			setContentView(R.layout.activity_custom_caption_editor_tablet);		

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		editCaption = (MultiAutoCompleteTextView) findViewById(R.id.multiAutoCompleteTextView1);

		Intent curIntent = getIntent();

		String text = curIntent.getStringExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXT);
		color = curIntent.getIntExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTCOLOR, Color.WHITE);
		captionFont = curIntent.getStringExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXT_TYPEFACE);

		editCaption.setText(text);

		editCaption.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s){
				// The color adapter builds its previews from the current caption text, so
				// refreshing it redraws every preview with the new text. The clear button triggers
				// this too.
				textviewAdapter.notifyDataSetChanged();
			}
		});

		editCaption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action hides the keyboard and consumes the event. Other actions
				// return false and get default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					handled = true;
				}

				return handled;
			}
		});

		gTextColorSelect = (Gallery) findViewById(R.id.gallery_textcolor_select);
		gTextColorSelect.setAdapter(textviewAdapter = new TextViewAdapter(getApplicationContext()));
		gTextColorSelect.setSpacing(50);

		// Finds the gallery index of the incoming color. If the color is not in colorArr,
		// startPosition stays 0 (white). For example, Color.RED gives index 6, whose shadow is
		// white.
		for (int i=0; i<colorArr.length; i++){
			if (color == colorArr[i])
				startPosition = i;
		}
		
		// select the initial color on the UI thread once the gallery exists
		new Thread(new Runnable(){
			// gTextColorSelect is already assigned before this thread starts, so the wait ends at
			// once. The message is then handled on the main thread after onCreate returns.
			public void run(){
				while (gTextColorSelect == null){};
				mColorSelectHandler.sendMessage(new Message());
			}
		}).start();
		
		gTextColorSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				color = colorArr[position];
				shadowColor = shadowColorArr[position];

				view.setBackgroundResource(R.drawable.common_galleryborder_shape);

				// Gallery children are indexed from the first visible item, so child i stands for
				// adapter position first+i. The selected one gets the border and the rest get the
				// plain rounded background.
				int first = gTextColorSelect.getFirstVisiblePosition();
				int count = gTextColorSelect.getChildCount();

				for (int i = 0; i < count; i++) {
					final View v = gTextColorSelect.getChildAt(i);
					if (v != null && (first+i) != position){
						v.setBackgroundResource(R.drawable.round_corner);
					}
					else{
						v.setBackgroundResource(R.drawable.common_galleryborder_shape);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mContext = this;

		// Must run before the galleries lay out, because both adapters index into sysFonts. Their
		// getView calls happen during layout after onCreate, so the array is filled by then.
		sysFonts = getSysFonts (CustomCaptionEditorActivity.this);
		
		startFontPosition = 0;
		// Starts on the incoming font, as the color starts on the incoming color.
		for (int i=0; i<sysFontsStr.length; i++){
			if (sysFontsStr[i].equals(captionFont))
				startFontPosition = i;
		}
		selectedFontIndex = startFontPosition;
		gTextFontSelect = (Gallery) findViewById(R.id.gallery_textfont_select);
		gTextFontSelect.setAdapter(textFontviewAdapter = new TextViewFontAdapter(getApplicationContext()));
		gTextFontSelect.setSpacing(20);
		
		gTextFontSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedFontIndex = position;

				// Changes the typeface of the color previews already on screen in place. Previews
				// created later pick up selectedFontIndex in getView.
				int size = gTextColorSelect.getChildCount();
				for (int i = 0; i < size; i++) {
					final View v = gTextColorSelect.getChildAt(i);
					if (v != null){
						// The cast holds because TextViewAdapter creates only AutoResizeTextView
						// children.
						AutoResizeTextView t = (AutoResizeTextView) v;
						t.setTypeface(sysFonts[selectedFontIndex], Typeface.NORMAL);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// select the initial font on the UI thread once the gallery exists
		new Thread(new Runnable(){
			public void run(){
				while (gTextFontSelect == null){};
				mFontSelectHandler.sendMessage(new Message());
			}
		}).start();		
		
		textClearBtn = (ImageButton) findViewById(R.id.button_text_clear);   		
		textClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editCaption.setText("");
			}   			
		});    
		
		// pro hides ads
		InstaKropCircleApplication app = (InstaKropCircleApplication) getApplication(); 
		// set ads
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.layoutc_ads);
		
		if (bTablet){
			// Tablets reserve a 90dp strip for the ad bar at the bottom, and phones reserve 50dp.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplaySupport.dipToPx(this, 90));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);		
			adsLayout.setLayoutParams(lp);
		}
		else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplaySupport.dipToPx(this, 50));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);		
			adsLayout.setLayoutParams(lp);
		}  
		

		if (!app.isAppPro()){
			// The ad unit id comes from the manifest metadata entry ADMOB_PUBLISHER_ID, read
			// through the editor activity's helper.
			String adwhirlID = InstaKropCircleEditorActivity.getMetaData(this, InstaKropCircleEditorActivity.ADWHIRL_META_DATA_KEY);
			AdView adView = new AdView(this, AdSize.SMART_BANNER, adwhirlID);

			final RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			adlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			adsLayout.addView(adView, adlp);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);// Request
		}
		else{// if ispro
			adsLayout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so messages
	 * sent from the background thread run on the UI thread.
	 */
	private Handler mColorSelectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Selects the starting color without animation.
			gTextColorSelect.setSelection(startPosition, false); 
		}		
	};

	private Handler mFontSelectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Opens the gallery on the incoming font, or on sans-serif when none is given.
			gTextFontSelect.setSelection(startFontPosition, false);
		}		
	};
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		InstaKropCircleApplication app = (InstaKropCircleApplication) getApplication(); 		
		
		if (!app.isAppPro()){
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.activityStop(this);
		}
	}

	/**
	 * Lists one caption preview for each entry of colorArr.
	 */
	private class TextViewAdapter extends BaseAdapter {

		public TextViewAdapter(Context con) {			
		}

		public int getCount() {
			return colorArr.length;
		}

		public Object getItem(int position) {
			return colorArr[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)	{
			// A new view is built on every call and convertView is ignored, so each refresh shows
			// the latest caption text and font.
			AutoResizeTextView t = new AutoResizeTextView(mContext);

			/* Set text in view */
			t.setText(editCaption.getText().toString());
			t.setTextColor(colorArr[position]);
			// Each preview is 120 by 80 dp, and AutoResizeTextView is expected to fit the caption
			// into that box.
			t.setLayoutParams(new Gallery.LayoutParams (DisplaySupport.dipToPx(mContext, 120), DisplaySupport.dipToPx(mContext, 80)));
			t.setBackgroundResource(R.drawable.round_corner);
			t.setGravity(Gravity.CENTER);
			t.setTypeface(sysFonts[selectedFontIndex], Typeface.NORMAL);
			// Radius 1 with a 1,1 offset gives a thin drop shadow in the contrasting color from
			// the same index.
			t.setShadowLayer(1f, 1f, 1f, shadowColorArr[position]);

			return t;
		}
	}
	
	private class TextViewFontAdapter extends BaseAdapter {
		String showText;

		public TextViewFontAdapter(Context con) {
			showText = "Abc";
		}

		public int getCount() {
			// Shows no items while sysFonts is still null.
			return sysFonts != null ? sysFonts.length : 0;
		}

		public Object getItem(int position) {
			return showText;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each font entry is a 40 by 40 dp black "Abc" drawn in that font in bold.
		 */
		public View getView(int position, View convertView, ViewGroup parent)	{
			TextView t = new TextView(mContext);

			/* Set text in view */
			t.setText(showText);
			t.setTypeface(sysFonts[position], Typeface.BOLD);
			t.setTextColor(Color.BLACK);
			t.setLayoutParams(new Gallery.LayoutParams (DisplaySupport.dipToPx(mContext, 40), DisplaySupport.dipToPx(mContext, 40)));
			t.setGravity(Gravity.CENTER);

			return t;
		}
	}	

	/* Builds the font list: the three built-in typefaces followed by the fonts in the ArtFonts assets folder.
	 Also fills sysFontsStr with the matching identifiers.
	 */
	public Typeface[] getSysFonts(Context context)
	{	       		
		AssetManager am = context.getAssets();		
		String[] fontFiles = null;

		try {
			fontFiles = am.list("ArtFonts");
		} catch (IOException e) {
			e.printStackTrace();
		}							

		// Three slots are reserved ahead of the asset fonts. For example, with assets a.ttf and
		// b.ttf the arrays have length 5, and index 3 holds the typeface of "ArtFonts/a.ttf" with
		// that same path in sysFontsStr.
		Typeface artFontFamily[] = new Typeface[fontFiles.length+3]; 
		sysFontsStr = new String[fontFiles.length+3]; 

		// Sans
		artFontFamily[0] = Typeface.SANS_SERIF;
		// Serif
		artFontFamily[1] = Typeface.SERIF;
		// Mono
		artFontFamily[2] = Typeface.MONOSPACE;

		// Sans
		sysFontsStr[0] = "0";
		// Serif
		sysFontsStr[1] = "1";
		// Mono
		sysFontsStr[2] = "2";		

		// Asset fonts follow the list order returned by AssetManager, offset by three so that
		// sysFonts and sysFontsStr line up by index.
		for (int i=0; i<fontFiles.length; i++){
			artFontFamily[i+3] = Typeface.createFromAsset(am, "ArtFonts/" + fontFiles[i]);				
			sysFontsStr[i+3] = "ArtFonts/" + fontFiles[i];
		}

		return artFontFamily;
	}	
}
