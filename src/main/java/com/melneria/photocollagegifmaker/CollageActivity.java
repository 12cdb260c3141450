/*
 * Builds a photo collage from up to four images, lets the user restyle it, and saves it as a JPEG.
 * onCreate picks a grid layout from CollageConfig.gridType, binds the photo slot views under
 * numeric ids 1 to 4, and loads the paths from the "imageList" intent extra into the empty slots
 * in order. Two shared fields decide what a gallery tap does: onClick sets selectedTool
 * (background or filter), and onTouch records in selectedSlot which photo was last touched.
 * SaveCollageTask snapshots the collage layout on the UI thread, writes it out in the background,
 * and returns the saved path as the activity result.
 */
package com.melneria.photocollagegifmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.exifinterface.media.ExifInterface;

import com.melneria.photocollagegifmaker.filters.Filter1977;
import com.melneria.photocollagegifmaker.filters.FilterAmaro;
import com.melneria.photocollagegifmaker.filters.FilterBrannan;
import com.melneria.photocollagegifmaker.filters.FilterEarlybird;
import com.melneria.photocollagegifmaker.filters.FilterHefe;
import com.melneria.photocollagegifmaker.filters.FilterHudson;
import com.melneria.photocollagegifmaker.filters.FilterInkwell;
import com.melneria.photocollagegifmaker.filters.FilterLomo;
import com.melneria.photocollagegifmaker.filters.FilterLordKelvin;
import com.melneria.photocollagegifmaker.filters.FilterNashville;
import com.melneria.photocollagegifmaker.filters.FilterRise;
import com.melneria.photocollagegifmaker.filters.FilterSierra;
import com.melneria.photocollagegifmaker.filters.FilterSutro;
import com.melneria.photocollagegifmaker.filters.FilterToaster;
import com.melneria.photocollagegifmaker.filters.FilterValencia;
import com.melneria.photocollagegifmaker.filters.FilterWalden;
import com.melneria.photocollagegifmaker.filters.FilterXproII;
import com.melneria.photocollagegifmaker.multitouch.bitmap.BitmapSticker;
import com.melneria.photocollagegifmaker.multitouch.bitmap.MultiTouchItem;
import com.melneria.photocollagegifmaker.multitouch.photosortr.PhotoSortrView;
import com.melneria.photocollagegifmaker.utils.AppSessionHelper;
import com.melneria.photocollagegifmaker.utils.BitmapUtils;
import com.melneria.photocollagegifmaker.utils.CollageConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;

/**
 * This one instance listens for the five tool buttons, the shared gallery's item taps and touches
 * on the slot views, so every handler below reads and writes the same fields.
 */
public class CollageActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
	private PhotoSortrView photoSorter;
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;
	private ImageView fourthImage;
	private GPUImage gpuImage;
	private FilterList filterList;
	private Gallery gallery;
	private RelativeLayout collageLayout;
	private File tempImageFile;
	private File outputFile;
	/**
	 * Set to 1 at the end of onCreate to match the gallery's first adapter, which holds the filter
	 * thumbnails.
	 */
	private int selectedTool; //0: background, 1: filter, 2: sticker or text over the photo sorter

	/**
	 * The full list of overlay items; addSticker hands all of it to photoSorter again after each
	 * addition.
	 */
	public ArrayList<MultiTouchItem> stickers;
	private ArrayList<String> imagePaths;
	/**
	 * Stays 0 until a slot view is touched, and while it is 0 a filter tap changes no photo;
	 * onTouch sets 1 to 4 from the ids that onCreate assigns.
	 */
	private int selectedSlot;
	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	public static CollageActivity instance;
	private AppSessionHelper appHelper;
	private int screenWidth;
	private int screenHeight;
	private AdView adView;
	/**
	 * These four hold the unfiltered decoded photos, and filters are always applied to them, so
	 * picking a second filter replaces the first rather than stacking. A null value marks a free
	 * slot for fillImageViews.
	 */
	private Bitmap firstBitmap;
	private Bitmap secondBitmap;
	private Bitmap thirdBitmap;
	private Bitmap fourthBitmap;

	/**
	 * Wraps the bitmap as a BitmapSticker, reloads the whole sticker list into photoSorter and
	 * invalidates it so the new item is drawn at once.
	 */
	public void addSticker(Bitmap stickerBitmap) {
		stickers.add(new BitmapSticker(stickerBitmap, getResources()));
		photoSorter.loadImages(this, stickers);
		photoSorter.invalidate();
	}
	@Override
	public void onClick(View v) {
		// Filter and background turn the overlay off and show the gallery with matching
		// thumbnails. Sticker and text turn the overlay on. Only the sticker button hides the
		// gallery; the text button leaves it as it was.
		switch (v.getId()) {
		case R.id.saveBtn:
			// The task's constructor reads the drawing cache, so it has to be created here on the
			// UI thread and not inside the background work.
			new SaveCollageTask(this)
					.execute();
			break;
		case R.id.filterBtn:
			photoSorter.setPhotoSorterActive(false);
			selectedTool = 1;
			// Swapping the adapter keeps the same item listener, and onItemClick uses selectedTool
			// to decide what a position means.
			gallery.setAdapter(new ImageAdapter(this,
					CollageConfig.filterImages));
			gallery.setVisibility(View.VISIBLE);
			break;
		case R.id.stickerBtn:
			selectedTool = 2;
			photoSorter.setPhotoSorterActive(true);
			gallery.setVisibility(View.GONE);
			showStickerDialog();
			break;
		case R.id.textBtn:
			selectedTool = 2;
			photoSorter.setPhotoSorterActive(true);
			startActivity(new Intent(this, TextActivity.class));
			break;
		case R.id.bgBtn:
			photoSorter.setPhotoSorterActive(false);
			selectedTool = 0;
			gallery.setAdapter(new ImageAdapter(this,
					CollageConfig.backgroundImages));
			gallery.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Maps only the three pure rotation constants to degrees. Every other orientation value,
	 * including normal, undefined and the mirrored ones, gives 0.
	 */
	private static int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Reads the EXIF orientation (1 when the tag is absent), turns it into a rotation matrix and
	 * builds a new filtered bitmap. For example, ORIENTATION_ROTATE_90 on an 800×600 bitmap yields
	 * 600×800. If reading the EXIF data throws IOException, the method returns null.
	 */
	private static Bitmap rotateByExif(Bitmap srcBitmap,String path) {
		Bitmap rtnBitmap = null;
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			degree = exifToDegrees(ori);

			Matrix mtx = new Matrix();
			if(ori!=0f){
			mtx.preRotate(degree);}
           Log.i("HH", ori+"");
            rtnBitmap = Bitmap
					.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
							srcBitmap.getHeight(), mtx, true);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rtnBitmap;
	}
	/**
	 * Decodes in two passes. The first pass reads only the bounds, and the loop then halves them
	 * until both fit within 1400. For 4000×3000: 2000×1500 at scale 2, then 1000×750 at scale 4,
	 * so inSampleSize 4 decodes about 1000×750. The second pass decodes the pixels at that sample
	 * size.
	 */
	private  Bitmap loadScaledBitmap(String strPath)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strPath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        final int MAX_HEIGHT = 1400;
        final int MAX_WIDTH = 1400;
        int scale = 1;

        while (width > MAX_WIDTH || height > MAX_HEIGHT)
        {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;

     // The image is fitted into a screenWidth square before EXIF rotation. Because the box is
     // square, rotating afterwards still keeps the result inside it.
     return rotateByExif(BitmapUtils.scaleBitmap( BitmapFactory.decodeFile(strPath, options2),screenWidth,screenWidth, BitmapUtils.ScaleMode.FIT), strPath);

    }
	/**
	 * Must run before fillImageViews, because screenWidth sets both the decode fit box and the
	 * square collage size.
	 */
	private void readScreenSize() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		try {
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses image.jpg under the app-named temp folder on external storage when it is mounted,
	 * otherwise the app's files directory. The file is created empty if absent; SaveCollageTask
	 * writes each snapshot here before copying it.
	 */
	private void prepareTempFile() {
		String rootDir = Environment.getExternalStorageDirectory().toString();
		File directory = new File(rootDir  + "/"+getString(R.string.app_name)+"/temp");
		directory.mkdirs();

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempImageFile = new File(rootDir +  "/"+getString(R.string.app_name)+"/temp/", "image.jpg");
		} else {
			tempImageFile = new File(getFilesDir(), "image.jpg");
		}

		if (!tempImageFile.exists()) {
			try {
				tempImageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A tapped grid position indexes CollageConfig.stickerImages, the same array the adapter
	 * shows. The chosen resource is decoded, added as a sticker, and the dialog is closed.
	 */
	private void showStickerDialog() {
		final Dialog stickerDialog = new Dialog(this,R.style.alert_dialog);
		stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		stickerDialog.setContentView(R.layout.sticker_gridview);
		GridView stickerGrid = (GridView)stickerDialog.findViewById(R.id.stickerGridView);
		stickerGrid.setAdapter(new ImageAdapter(this,CollageConfig.stickerImages));
		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {
						Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), CollageConfig.stickerImages[position]);
						addSticker(stickerBitmap);
						stickerDialog.cancel();
					}
				});
		stickerDialog.show();
	}
	
	/**
	 * Each non-null path goes to the first slot whose bitmap is still null, in slot order 1 to 4.
	 * Once all four are set, later paths match no branch and are not decoded.
	 */
	public void fillImageViews() {
		for (String imagePath : imagePaths) {
			if(imagePath==null)
				continue;
			if (firstBitmap == null) {
				firstBitmap = loadScaledBitmap(imagePath);
				firstImage.setImageBitmap(firstBitmap);
			}
			else if (secondBitmap == null) {
				secondBitmap = loadScaledBitmap(imagePath);
				secondImage.setImageBitmap(secondBitmap);
			}
			else if (thirdBitmap == null) {
				thirdBitmap = loadScaledBitmap(imagePath);
				thirdImage.setImageBitmap(thirdBitmap);
			}
			else if (fourthBitmap == null) {
				fourthBitmap = loadScaledBitmap(imagePath);
				fourthImage.setImageBitmap(fourthBitmap);
			}
		}
		
		// Makes the collage a centred square with the screen's width as its side, the same size
		// the photos were fitted to.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		collageLayout.setLayoutParams(layoutParams);
	}

	/**
	 * The first switch chooses one of fifteen layouts for grid types 0 to 14. After that the order
	 * matters: screen size and temp file come first, then view lookups, slot binding, loading the
	 * images, and finally the gallery and filter setup.
	 */
	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		switch (CollageConfig.gridType) {
		case 0:
			setContentView(R.layout.activity_grid1);
			break;
		case 1:
			setContentView(R.layout.activity_grid2_1);
			break;
		case 2:
			setContentView(R.layout.activity_grid2_2);
			break;
		case 3:
			setContentView(R.layout.activity_grid3_1);
			break;
		case 4:
			setContentView(R.layout.activity_grid3_2);
			break;
		case 5:
			setContentView(R.layout.activity_grid3_3);
			break;
		case 6:
			setContentView(R.layout.activity_grid3_4);
			break;
		case 7:
			setContentView(R.layout.activity_grid3_5);
			break;
		case 8:
			setContentView(R.layout.activity_grid3_6);
			break;
		case 9:
			setContentView(R.layout.activity_grid4_1);
			break;
		case 10:
			setContentView(R.layout.activity_grid4_2);
			break;
		case 11:
			setContentView(R.layout.activity_grid4_3);
			break;
		case 12:
			setContentView(R.layout.activity_grid4_4);
			break;
		case 13:
			setContentView(R.layout.activity_grid4_5);
			break;
		case 14:
			setContentView(R.layout.activity_grid4_6);
			break;
		}
		instance = this;

		readScreenSize();
		prepareTempFile();

		findViewById(R.id.bgBtn).setOnClickListener(this);
		findViewById(R.id.stickerBtn).setOnClickListener(this);
		findViewById(R.id.filterBtn).setOnClickListener(this);
		findViewById(R.id.textBtn).setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);

		adView = (AdView)findViewById(R.id.adView);
		AdRequest  adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		collageLayout = (RelativeLayout)findViewById(R.id.mlayout);
		gallery = (Gallery) findViewById(R.id.commonGallery1);
		appHelper = new AppSessionHelper(this);
		firstImage = (ImageView)findViewById(R.id.image1);
		// Replaces the layout id with the literal 1, which onTouch maps to slot 1. Slots 2 to 4
		// get the same treatment below.
		firstImage.setId(1);
		firstImage.setOnTouchListener(this);
		photoSorter = (PhotoSortrView) findViewById(R.id.photoSorter);
		photoSorter.setVisibility(View.VISIBLE);
		photoSorter.setPhotoSorterActive(false);
		stickers = new ArrayList<MultiTouchItem>();

		// Grid types 1 and 2 bind two slots, 3 to 8 bind three, and 9 to 14 bind four. Type 0
		// keeps only the first slot, bound above.
		switch (CollageConfig.gridType) {
	      case 1 :
	    	  secondImage = (ImageView)findViewById(R.id.image2);
	  		  secondImage.setId(2);
	  		  secondImage.setOnTouchListener(this);
	         break;
	      case 2 :
	    	  secondImage = (ImageView)findViewById(R.id.image2);
	  		  secondImage.setId(2);
	  		  secondImage.setOnTouchListener(this);
	         break;
	      case 3 :
	      case 4 :
	      case 5 :
	      case 6 :
	      case 7 :
	      case 8 :
	    	  secondImage = (ImageView)findViewById(R.id.image2);
	  		  secondImage.setId(2);
	  		  secondImage.setOnTouchListener(this);
	  		  thirdImage = (ImageView)findViewById(R.id.image3);
	  		  thirdImage.setId(3);
	  		  thirdImage.setOnTouchListener(this);
	         break;
	      case 9 :
	      case 11 :
	      case 12 :
	      case 13 :
	      case 14 :
		  	  secondImage = (ImageView)findViewById(R.id.image2);
	  		  secondImage.setId(2);
	  		  secondImage.setOnTouchListener(this);
	  		  thirdImage = (ImageView)findViewById(R.id.image3);
	  		  thirdImage.setId(3);
	  		  thirdImage.setOnTouchListener(this);
	  		  fourthImage = (ImageView)findViewById(R.id.image4);
	  		  fourthImage.setId(4);
	  		  fourthImage.setOnTouchListener(this);
	         break;
	      case 10 :
	    	  secondImage = (ImageView)findViewById(R.id.image2);
	  		  secondImage.setId(2);
	  		  secondImage.setOnTouchListener(this);
	  		  thirdImage = (ImageView)findViewById(R.id.image3);
	  		  thirdImage.setId(3);
	  		  thirdImage.setOnTouchListener(this);
	  		  fourthImage = (ImageView)findViewById(R.id.image4);
	  		  fourthImage.setId(4);
	  		  fourthImage.setOnTouchListener(this);
	         break;
	    }
		
		selectedSlot = 0;
		// Holds null when the intent has no "imageList" extra; in that case no slot is filled.
		imagePaths = getIntent().getStringArrayListExtra("imageList");
		
		if(imagePaths != null)
			fillImageViews();
		
		// A single GPUImage is reused for every filter application in onItemClick.
		gpuImage = new GPUImage(this);
		filterList = new FilterList();
		gallery.setAdapter(new ImageAdapter(this, CollageConfig.filterImages));
		gallery.setOnItemClickListener(this);
		selectedTool = 1;
	}
	@Override
	public void onDestroy() {
		// Releases the ad view before the activity is torn down.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (selectedTool) {
		case 0: //background
			collageLayout.setBackgroundResource(CollageConfig.backgroundImages[position]);
			break;
		case 1: //filter
			// Position 0, for example, gives I_1977 and a new Filter1977. A fresh filter is
			// created on every tap.
			gpuImage.setFilter(filterList.createFilter(filterList.filterTypes.get(position)));
			if (selectedSlot == 1 && firstBitmap != null) {
				Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(firstBitmap);
				firstImage.setImageBitmap(bitmap);
			} 
			else if (selectedSlot == 2 && secondBitmap != null) {
				Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(secondBitmap);
				secondImage.setImageBitmap(bitmap);
			} 
			else if (selectedSlot == 3 && thirdBitmap != null) {
				Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(thirdBitmap);
				thirdImage.setImageBitmap(bitmap);
			} 
			else if (selectedSlot == 4 && fourthBitmap != null) {
				Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(fourthBitmap);
				fourthImage.setImageBitmap(bitmap);
			}
			// Clears the image held by gpuImage after each application; the filter itself stays
			// set until the next tap.
			gpuImage.deleteImage();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The centre D-pad key is passed to the sticker overlay and consumed; every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			photoSorter.handleCenterKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		// The ad view is paused before super.onPause, and resumed below only after super.onResume.
		if (adView != null)
			adView.pause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// appHelper is null only if onCreate has not got that far, which is why it is checked.
		if (appHelper != null)
			appHelper.resume();
		if (adView != null)
			adView.resume();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
	      case 1 :
	    	  selectedSlot = 1;
	         break;
	      case 2 :
	    	  selectedSlot = 2;
	         break;
	      case 3 :
	    	  selectedSlot = 3;
	         break;
	      case 4 :
	    	  selectedSlot = 4;
	         break;
		}
		return false;
	}
	/**
	 * Lists every filter createFilter can build. The gallery reaches only the 21 that FilterList
	 * adds.
	 */
	enum FilterType {
		CONTRAST,  GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, 
		FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, 
		EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE, 
		BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE, 
		BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, 
		BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, 
		BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, 
		BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, 
		I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, 
		I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
	}

	/**
	 * The order of filterTypes is the gallery order, so inserting or reordering entries changes
	 * which filter each thumbnail applies.
	 */
	public class FilterList {
		public List<FilterType> filterTypes = new LinkedList<FilterType>();

		public FilterList() {
			filterTypes.add(FilterType.I_1977);
			filterTypes.add(FilterType.I_AMARO);
			filterTypes.add(FilterType.I_BRANNAN);
			filterTypes.add(FilterType.I_EARLYBIRD);
			filterTypes.add(FilterType.I_HEFE);
			filterTypes.add(FilterType.I_HUDSON);
			filterTypes.add(FilterType.I_INKWELL);
			filterTypes.add(FilterType.I_LOMO);
			filterTypes.add(FilterType.I_LORDKELVIN);
			filterTypes.add(FilterType.I_NASHVILLE);
			filterTypes.add(FilterType.I_SIERRA);
			filterTypes.add(FilterType.I_SUTRO);
			filterTypes.add(FilterType.I_TOASTER);
			filterTypes.add(FilterType.I_VALENCIA);
			filterTypes.add(FilterType.I_WALDEN);
			filterTypes.add(FilterType.I_XPROII);
			filterTypes.add(FilterType.CONTRAST);
			filterTypes.add(FilterType.SEPIA);
			filterTypes.add(FilterType.VIGNETTE);
			filterTypes.add(FilterType.TONE_CURVE);
			filterTypes.add(FilterType.LOOKUP_AMATORKA);
		}
		
		
		/**
		 * Builds a new filter with fixed settings on each call. Every current constant has a case,
		 * so the default branch throws only for a constant added to the enum without a matching
		 * case.
		 */
		private GPUImageFilter createFilter(final FilterType type) {
			switch (type) {
			case CONTRAST:
				return new GPUImageContrastFilter(2.0f);
			case GRAYSCALE:
				return new GPUImageGrayscaleFilter();
				
			case SEPIA:
				return new GPUImageSepiaToneFilter();
			case SHARPEN:
				GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
				sharpness.setSharpness(2.0f);
				return sharpness;
			case SOBEL_EDGE_DETECTION:
				return new GPUImageSobelEdgeDetectionFilter();
			case THREE_X_THREE_CONVOLUTION:
				GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
				// Row-major 3×3 kernel with rows -1 0 1, -2 0 2 and -1 0 1, a horizontal gradient.
				convolution.setConvolutionKernel(new float[] { -1.0f, 0.0f, 1.0f, -2.0f,
						0.0f, 2.0f, -1.0f, 0.0f, 1.0f });
				return convolution;
			case EMBOSS:
				return new GPUImageEmbossFilter();
			case POSTERIZE:
				return new GPUImagePosterizeFilter();
			case FILTER_GROUP:
				// The group runs its filters in list order: contrast, then directional edge
				// detection, then grayscale.
				List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
				filters.add(new GPUImageContrastFilter());
				filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
				filters.add(new GPUImageGrayscaleFilter());
				return new GPUImageFilterGroup(filters);
			case SATURATION:
				return new GPUImageSaturationFilter(1.0f);
			case EXPOSURE:
				return new GPUImageExposureFilter(0.0f);
			case HIGHLIGHT_SHADOW:
				return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
			case MONOCHROME:
				return new GPUImageMonochromeFilter(
						1.0f,
						new float[] { 0.6f, 0.45f, 0.3f, 1.0f });
			case OPACITY:
				return new GPUImageOpacityFilter(1.0f);
			case RGB:
				return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
			case WHITE_BALANCE:
				return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
			case VIGNETTE:
				// The centre is given in normalised coordinates, so 0.5,0.5 is the middle of the
				// image. The colour is black, and the effect starts at 0.3 and ends at 0.75.
				PointF centerPoint = new PointF();
				centerPoint.x = 0.5f;
				centerPoint.y = 0.5f;
				return new GPUImageVignetteFilter(centerPoint,
						new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
			case GAMMA:
				return new GPUImageGammaFilter(2.0f);
			case BRIGHTNESS:
				return new GPUImageBrightnessFilter(1.5f);
			case INVERT:
				return new GPUImageColorInvertFilter();
			case HUE:
				return new GPUImageHueFilter(90.0f);
			case PIXELATION:
				return new GPUImagePixelationFilter();
			case TONE_CURVE:
				GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
				// Curve points are read from a raw resource stream.
				InputStream curveStream=getResources().openRawResource(R.raw.tone_cuver_sample);
				toneCurve.setFromCurveFileInputStream(curveStream );
				return toneCurve;
			case BLEND_DIFFERENCE:
				return createBlendFilter(GPUImageDifferenceBlendFilter.class);
			case BLEND_SOURCE_OVER:
				return createBlendFilter(GPUImageSourceOverBlendFilter.class);
			case BLEND_COLOR_BURN:
				return createBlendFilter(GPUImageColorBurnBlendFilter.class);
			case BLEND_COLOR_DODGE:
				return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
			case BLEND_DARKEN:
				return createBlendFilter(GPUImageDarkenBlendFilter.class);
			case BLEND_DISSOLVE:
				return createBlendFilter(GPUImageDissolveBlendFilter.class);
			case BLEND_EXCLUSION:
				return createBlendFilter(GPUImageExclusionBlendFilter.class);
			case BLEND_HARD_LIGHT:
				return createBlendFilter(GPUImageHardLightBlendFilter.class);
			case BLEND_LIGHTEN:
				return createBlendFilter(GPUImageLightenBlendFilter.class);
			case BLEND_ADD:
				return createBlendFilter(GPUImageAddBlendFilter.class);
			case BLEND_DIVIDE:
				return createBlendFilter(GPUImageDivideBlendFilter.class);
			case BLEND_MULTIPLY:
				return createBlendFilter(GPUImageMultiplyBlendFilter.class);
			case BLEND_OVERLAY:
				return createBlendFilter(GPUImageOverlayBlendFilter.class);
			case BLEND_SCREEN:
				return createBlendFilter(GPUImageScreenBlendFilter.class);
			case BLEND_ALPHA:
				return createBlendFilter(GPUImageAlphaBlendFilter.class);
			case BLEND_COLOR:
				return createBlendFilter(GPUImageColorBlendFilter.class);
			case BLEND_HUE:
				return createBlendFilter(GPUImageHueBlendFilter.class);
			case BLEND_SATURATION:
				return createBlendFilter(GPUImageSaturationBlendFilter.class);
			case BLEND_LUMINOSITY:
				return createBlendFilter(GPUImageLuminosityBlendFilter.class);
			case BLEND_LINEAR_BURN:
				return createBlendFilter(GPUImageLinearBurnBlendFilter.class);
			case BLEND_SOFT_LIGHT:
				return createBlendFilter(GPUImageSoftLightBlendFilter.class);
			case BLEND_SUBTRACT:
				return createBlendFilter(GPUImageSubtractBlendFilter.class);
			case BLEND_CHROMA_KEY:
				return createBlendFilter(GPUImageChromaKeyBlendFilter.class);
			case BLEND_NORMAL:
				return createBlendFilter(GPUImageNormalBlendFilter.class);
			case LOOKUP_AMATORKA:
				GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
				// The lookup filter takes its table from a drawable decoded as its second input.
				amatorka.setBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.lookup_amatorka));
				return amatorka;
			case I_1977:
				return new Filter1977(getBaseContext());
			case I_AMARO:
				return new FilterAmaro(getBaseContext());
			case I_BRANNAN:
				return new FilterBrannan(getBaseContext());
			case I_EARLYBIRD:
				return new FilterEarlybird(getBaseContext());
			case I_HEFE:
				return new FilterHefe(getBaseContext());
			case I_HUDSON:
				return new FilterHudson(getBaseContext());
			case I_INKWELL:
				return new FilterInkwell(getBaseContext());
			case I_LOMO:
				return new FilterLomo(getBaseContext());
			case I_LORDKELVIN:
				return new FilterLordKelvin(getBaseContext());
			case I_NASHVILLE:
				return new FilterNashville(getBaseContext());
			case I_RISE:
				return new FilterRise(getBaseContext());
			case I_SIERRA:
				return new FilterSierra(getBaseContext());
			case I_SUTRO:
				return new FilterSutro(getBaseContext());
			case I_TOASTER:
				return new FilterToaster(getBaseContext());
			case I_VALENCIA:
				return new FilterValencia(getBaseContext());
			case I_WALDEN:
				return new FilterWalden(getBaseContext());
			case I_XPROII:
				return new FilterXproII(getBaseContext());
			default:
				throw new IllegalStateException("No filter of that type!");
			}
		}
		
		/**
		 * Instantiates the class reflectively, so each blend class needs an accessible no-argument
		 * constructor. It sets the launcher icon as the second input. Any exception is printed and
		 * null is returned, and that null is then passed to gpuImage.setFilter.
		 */
		private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
			try {
				GPUImageTwoInputFilter filter = filterClass.newInstance();
				filter.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
				return filter;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * The field initialisers and the constructor run on the calling UI thread, so the storage
	 * path, storage state and snapshot are fixed before the background work begins.
	 */
	public class SaveCollageTask extends AsyncTask<Void, Void, Void> {

		String storageDir = Environment.getExternalStorageDirectory().toString();
		String storageState = Environment.getExternalStorageState();
		Bitmap collageBitmap;
		Context context;

		public SaveCollageTask(Context context) {
			this.context = context;
			// The count is raised before the file name is built, so a count of 0 before the tap
			// produces image1.jpg.
			CollageConfig.savedImageCount++;
			
			// The bitmap belongs to the view's drawing cache, so the cache stays enabled until
			// onPostExecute. Otherwise it could be destroyed while doInBackground is still
			// compressing it.
			collageLayout.setDrawingCacheEnabled(true);
			collageBitmap = collageLayout.getDrawingCache(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				FileOutputStream out = new FileOutputStream(tempImageFile);
				collageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			File directory = new File(storageDir + "/"+getString(R.string.app_name)+"/DCIM");
			directory.mkdirs();

			// Uses the storage state captured when the task was built, not the state at the time
			// this runs.
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				outputFile = new File(storageDir +  "/"+getString(R.string.app_name)+"/DCIM/image"+CollageConfig.savedImageCount+".jpg");
			} else {
				// When external storage is not mounted, every save uses the same name, "image", so
				// a later save overwrites the earlier one.
				outputFile = new File(getFilesDir(), "image");
			}
			
			try {  
			    copyFile(tempImageFile, outputFile);  
			} catch (IOException e) {  
			    e.printStackTrace();  
			} 
		
			return null;
		}

		/**
		 * Copies in 1 KB chunks until read returns -1. The finally block closes both streams even
		 * if a read or write throws.
		 */
		private void copyFile(File src, File dst) throws IOException  
		{  
		    InputStream in = new FileInputStream(src);  
		    OutputStream out = new FileOutputStream(dst);  
			
		    try {
			    byte[] buf = new byte[1024];  
			
			    int len;  
			    while ((len = in.read(buf)) > 0)  
			    	  out.write(buf, 0, len);  
			
		    } finally {
			    in.close();  
			    out.close();  
		    }
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Applies the same square, centred layout as fillImageViews.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			collageLayout.setLayoutParams(layoutParams);

			// Disabling the cache also frees the captured bitmap, so this must stay after
			// doInBackground has finished with it.
			collageLayout.setDrawingCacheEnabled(false);

			Intent intent = new Intent();
			// The caller receives the saved file's path under the "path" extra with RESULT_OK.
			intent.putExtra("path", outputFile.getPath());
			setResult(Activity.RESULT_OK, intent);
			
			// appHelper is told about the save before finish() closes the activity.
			appHelper.onImageSaved();
			
			finish();
		}
	}
}
