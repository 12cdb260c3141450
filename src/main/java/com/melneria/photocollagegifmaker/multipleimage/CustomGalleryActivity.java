/*
 * Shows device images from the media store in a grid and returns the user's pick to the calling
 * activity. The launching intent's action chooses the mode. Single pick finishes on the first
 * tapped cell with its path. Multi pick lets cells be toggled through the adapter and finishes
 * from the OK button only when the count equals CollageConfig.selectionLimit. The image list is
 * loaded after the layout is set up and handed to the GalleryAdapter, which also holds the
 * selection.
 */
package com.melneria.photocollagegifmaker.multipleimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melneria.photocollagegifmaker.R;
import com.melneria.photocollagegifmaker.utils.AppSessionHelper;
import com.melneria.photocollagegifmaker.utils.CollageConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class CustomGalleryActivity extends Activity {

	private GalleryAdapter adapter;
	private AdView adView;
	private String action;
	private AppSessionHelper stateHelper;
	private String albumTitle;
	private ImageView noMediaView;
	Handler handler;

	/**
	 * Collects selected paths in grid order and sends a result only when the count matches the
	 * limit exactly, so with a limit of 4, selecting 3 or 5 just shows a toast and keeps the
	 * screen open.
	 */
	View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<ImageItem> selectedItems = adapter.getSelectedItems();
			ArrayList<String> selectedPaths = new ArrayList<String>();

			String[] paths = new String[selectedItems.size()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = selectedItems.get(i).path;
				selectedPaths.add(selectedItems.get(i).path);
				Log.i("Hi", "" + paths[i]);
			}

			if (paths.length < CollageConfig.selectionLimit) {
				Toast.makeText(getBaseContext(), "please select atleast "+ CollageConfig.selectionLimit +" images!", Toast.LENGTH_SHORT).show();

			} else if (paths.length > CollageConfig.selectionLimit) {
				Toast.makeText(getBaseContext(), "please select " + CollageConfig.selectionLimit + " images only!", Toast.LENGTH_SHORT).show();

			} else {
				Intent intent = new Intent();
				// The caller reads the chosen paths back as a string list under this key.
				intent.putStringArrayListExtra(
						"KEY_DATA_RESULT", selectedPaths);
				setResult(Activity.RESULT_OK, intent);
				finish();

			}

		}
	};

	/**
	 * Used in multi-pick mode; flips the tapped item's flag and its check mark without leaving the
	 * screen.
	 */
	AdapterView.OnItemClickListener multiSelectClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			adapter.toggleSelection(view,position);

		}
	};

	/**
	 * Used in single-pick mode; returns the tapped item's path under single_path and closes at
	 * once.
	 */
	AdapterView.OnItemClickListener singleSelectClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ImageItem item = adapter.getItemAt(position);
			Intent data = new Intent().putExtra("single_path", item.path);
			setResult(RESULT_OK, data);
			finish();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);
		adView =(AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		stateHelper = new AppSessionHelper(this);
		// The action selects the picking mode; without one the activity closes before the gallery,
		// adapter and listeners are created.
		action = getIntent().getAction();
		if (action == null) {
			finish();
			return;
		}
		setupGallery();
		
		Toast.makeText(this, "please select "+CollageConfig.selectionLimit+" images !", Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onDestroy() {
		if(adView != null) { 
		      adView.destroy();
		} 	    
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if(adView != null) {
		    adView.pause();
		}
	    super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null checks keep these lifecycle forwards from failing when the fields were never
		// assigned.
		if(stateHelper != null) {
		    stateHelper.resume();
		} 
        if(adView != null) { 
		    adView.resume(); 
		}
	}


	private void setupGallery() {
		// The handler is bound to the calling main thread's looper, so work posted to it can touch
		// views.
		handler = new Handler();
		GridView gridView = (GridView) findViewById(R.id.gridGallery);
		gridView.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext());
		albumTitle=getIntent().getStringExtra("Album_title");
		// An action matching neither name leaves no click listener set and multi-select off, so
		// taps on cells do nothing.
		if (action.equalsIgnoreCase("luminous.ACTION_MULTIPLE_PICK")) {
			findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
			gridView.setOnItemClickListener(multiSelectClickListener);
			adapter.setMultiSelect(true);
		} else if (action.equalsIgnoreCase("luminous.ACTION_PICK")) {
			findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
			gridView.setOnItemClickListener(singleSelectClickListener);
			adapter.setMultiSelect(false);
		}

		gridView.setAdapter(adapter);
		noMediaView = (ImageView) findViewById(R.id.imgNoMedia);
		Button btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
		btnGalleryOk.setOnClickListener(okClickListener);

		// The posted work runs on the main thread, since the handler belongs to it. It then quits
		// this thread's looper, so the thread ends.
		new Thread() {
			@Override
			public void run() {
				// The background thread needs its own looper only so it can wait in loop() until
				// the posted task quits it.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.setItems(loadImages());
						updateEmptyView();
						looper.quit();
					}
				});
				Looper.loop();
			};
		}.start();

	}


	/**
	 * Shows the placeholder image only when the adapter has no items, for example when there are
	 * no images or the query failed.
	 */
	private void updateEmptyView() {
		if (adapter.isEmpty()) {
			noMediaView.setVisibility(View.VISIBLE);
		} else {
			noMediaView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the file path column for every image on external storage, sorted by ascending _ID. A
	 * null or empty cursor gives an empty list, and an exception mid-read is printed while the
	 * rows read so far are kept. The cursor is closed whenever it was opened.
	 */
	private ArrayList<ImageItem> loadImages() {
		ArrayList<ImageItem> imgList = new ArrayList<ImageItem>();
		final String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		Cursor imagecursor = null;
		try {
			imagecursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
					null, MediaStore.Images.Media._ID);

			if (imagecursor != null && imagecursor.getCount() > 0) 
			{
				while (imagecursor.moveToNext()) {	
					ImageItem item = new ImageItem();
					item.path = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
					imgList.add(item);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (imagecursor != null) {
				imagecursor.close();
			}
		}
		// Newest images first
		Collections.reverse(imgList);

		return imgList;
	}

}
