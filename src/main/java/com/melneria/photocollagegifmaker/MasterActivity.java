/*
 * Builds an animated GIF from collage images and plays a preview of it. A tap on the layout strip
 * sets CollageConfig's grid type and image count, then opens the multi-pick gallery (request 2).
 * The picked paths go to CollageActivity (request 1), and the image path it returns is decoded,
 * downscaled, rotated by its EXIF tag and appended to frames. That one list is shared by the
 * preview loop, the frame adapter and the encoder. Saving encodes every frame on a background task
 * and writes the file under an app-named folder in external storage. It then asks the media
 * scanner to index the file, opens the share screen and finishes.
 */
package com.melneria.photocollagegifmaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.photocollagegifmaker.multipleimage.CustomGalleryActivity;
import com.melneria.photocollagegifmaker.utils.AppSessionHelper;
import com.melneria.photocollagegifmaker.utils.BitmapUtils;
import com.melneria.photocollagegifmaker.utils.CollageConfig;
import com.melneria.photocollagegifmaker.utils.RecyclerItemTouchListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MasterActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Created once in onCreate and shown by SaveGifTask while the GIF is encoded and written.
     */
    ProgressDialog progressDialog;
    /**
     * The same list instance is handed to GifFrameAdapter in onCreate, so appending here and
     * calling notifyDataSetChanged updates the manage strip. Playback and encoding both read it in
     * list order.
     */
    ArrayList<Bitmap> frames;
    private ImageView gifView;
    /**
     * Value from speedToFrameRate, half the seek bar progress. 0 means stopped, so every playback
     * and save path checks for 0 before dividing 1000 by it.
     */
    float frameRate;
    /**
     * Holds the Handler created by the latest playFrames call; the tick loop and stopAnimation
     * cancel pending ticks through it. It is null until playback first starts, and the try block
     * in stopAnimation absorbs that case.
     */
    Handler handler;
    TextView speedText;
    private ImageView playButton;
    private RecyclerView manageRecycler, layoutRecycler;
    private GifFrameAdapter gifAdapter;
    /**
     * Screen width minus 60dp, set in onCreate; each loaded frame is fitted into a square of this
     * size.
     */
    private int gifSize;
    /**
     * True while no preview loop is meant to run; the play button toggles on it.
     */
    private boolean paused = true;
    private int screenWidth, screenHeight;
    /**
     * Path relative to the external storage root, shaped like "/<app name>/gm_<millis>.gif".
     */
    private String outputPath;
    /**
     * Passed to encoder.setQuality. The quality radio group sets it to 1, 20 or 30, and it starts
     * at 1.
     */
    private int quality = 1;
    private Dialog saveDialog;
    private AppSessionHelper helper;
    private AdView adView;

    /**
     * Matrix rotation with createBitmap sizes the result to the rotated bounds, so 90 or 270
     * degrees swaps width and height; filtering is on for smoother edges.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * If the file's EXIF data can't be read, orientation stays 0 and the default branch returns
     * the bitmap unchanged.
     */
    private Bitmap applyExifRotation(Bitmap src, String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 0;
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        }
        float rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90f;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180f;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270f;
                break;

            default:
                // Covers 0, normal and the mirrored or transposed tags; those bitmaps come back
                // exactly as decoded.
                return src;
        }

        return rotateBitmap(src, rotate);
    }

    /**
     * The empty check reads the field, but the loop iterates the argument; onClick passes the same
     * list. With frameRate 0 the pause icon is not set, yet one tick is still posted: it shows a
     * frame, then restores the play icon and sets paused back to true.
     */
    private void playFrames(final ArrayList<Bitmap> frames) {
        if (this.frames != null && !this.frames.isEmpty()) {
            if (frameRate != 0) {
                playButton.setImageResource(R.drawable.btn_pause);
            } else {
                Toast.makeText(this, "Set frame rate first!", Toast.LENGTH_SHORT).show();
            }
            handler = new Handler();
            Runnable runnable = new Runnable() {
                // Index of the next frame to show; it wraps after the last one, so three frames
                // play 0, 1, 2, 0, 1 and so on.
                int i = 0;

                @Override
                public void run() {
                    Bitmap bmp = frames.get(i);
                    gifView.setImageBitmap(bmp);
                    i++;
                    if (i >= frames.size()) {
                        i = 0;
                    }
                    // frameRate is read again on every tick, so moving the seek bar changes the
                    // speed of a running preview. Once it reaches 0 the loop ends, the play icon
                    // comes back and the next press starts it again.
                    try {
                        if (frameRate != 0) {
                            // Delay in milliseconds is 1000 divided by frames per second; seek bar
                            // progress 4 gives frameRate 2.0 and 500 ms per frame.
                            handler.postDelayed(this, (long) (1000 / frameRate));
                        } else {
                            playButton.setImageResource(R.drawable.btn_play);
                            playButton.setVisibility(View.VISIBLE);
                            handler.removeCallbacksAndMessages(null);
                            paused = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The first frame is shown at once rather than after one delay.
            handler.post(runnable);
        } else {
            Toast.makeText(this, "Select images first!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes in two passes: bounds only first, then pixels at a power-of-two sample size. The
     * result is fitted into the gifSize square and then rotated by EXIF, so the box applies to the
     * unrotated image.
     */
    private Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // For a 4000x3000 photo the loop goes to 2000x1500, 1000x750, then 500x375 and stops,
        // giving scale 8. A photo of 900x900 or smaller keeps scale 1.
        final int REQUIRED_SIZE = 900;

        // halve the sample size until both sides fit into REQUIRED_SIZE
        int scale = 1;
        int width_tmp = options.outWidth;
        int height_tmp = options.outHeight;
        while (true) {
            if (width_tmp > REQUIRED_SIZE
                    || height_tmp > REQUIRED_SIZE) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            } else {
                break;
            }
        }

        options.inJustDecodeBounds = false;
        // A fresh Options object carries only the sample size, so this decode returns full pixel
        // data at roughly 1/scale of each side.
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options2);
        bitmap = BitmapUtils.scaleBitmap(bitmap, gifSize, gifSize, BitmapUtils.ScaleMode.FIT);
        return applyExifRotation(bitmap, path);

    }

    /**
     * Must run before onCreate derives gifSize and the adapter width from screenWidth.
     */
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        try {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call and stores it in saveDialog for onClick to cancel. The
     * buttons route to onClick, and the radio group routes to onCheckedChanged, which sets quality
     * before the save runs.
     */
    private void showSaveDialog() {
        saveDialog = new Dialog(MasterActivity.this, R.style.alert_dialog);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(R.layout.dialog_gif_save);
        saveDialog.findViewById(R.id.btn_final_save).setOnClickListener(this);
        saveDialog.findViewById(R.id.btn_close).setOnClickListener(this);
        saveDialog.findViewById(R.id.rb1).setOnClickListener(this);
        saveDialog.findViewById(R.id.rb2).setOnClickListener(this);
        saveDialog.findViewById(R.id.rb3).setOnClickListener(this);
        ((RadioGroup) saveDialog.findViewById(R.id.qualityLayout)).setOnCheckedChangeListener(this);
        saveDialog.show();
    }

    /**
     * Removing every queued callback stops the loop before its next tick. The play icon is
     * restored in the same step.
     */
    private void stopAnimation() {
        paused = true;
        try {
            playButton.setImageResource(R.drawable.btn_play);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames per second are half the seek bar progress; progress 10 gives 5.0, which the label
     * shows as "200.0 ms".
     */
    public float speedToFrameRate(int value) {
        return value * 0.5f;
    }

    /**
     * ShareGifActivity reads the absolute file path from the "gifPath" extra.
     */
    public void openShareScreen(final String imgPath) {

        Intent intent = new Intent(MasterActivity.this,
                ShareGifActivity.class);
        intent.putExtra("gifPath", imgPath);
        startActivity(intent);
        helper.onNavigate();
    }

    /**
     * Encodes the whole GIF into memory with repeat 0 and the chosen quality. It returns null and
     * shows a toast when frameRate is 0.
     */
    public byte[] buildGifBytes() {
        if (frameRate != 0) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            GifEncoder encoder = new GifEncoder(
                    frameRate);
            encoder.setRepeat(0);
            encoder.setQuality(quality);
            encoder.start(stream);
            // Square output side is screen width minus 50dp; on a 1080 px screen at density 3 that
            // is 1080 minus 150, or 930.
            int size = (int) (screenWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics()));
            encoder.setSize(size, size);

            for (Bitmap image : frames) {
                encoder.addFrame(image);
            }
            encoder.finish();
            return stream.toByteArray();
        } else {
            Toast.makeText(this, "Set frame rate first!", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                case 1:
                    String imagePath = data.getStringExtra("path");
                    Bitmap bitmap = loadScaledBitmap(imagePath);
                    frames.add(bitmap);
                    // The preview is reset to the first frame, not the one just added.
                    gifView.setImageBitmap(frames.get(0));
                    gifAdapter.notifyDataSetChanged();
                    findViewById(R.id.imageGifViewLayout).setVisibility(View.VISIBLE);
                    break;
                case 2:

                    if (data != null) {
                        ArrayList<String> imageList = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
                        Intent intent = new Intent(this, CollageActivity.class);
                        intent.putStringArrayListExtra("imageList", imageList);
                        // The finished collage comes back to this method under request 1, which
                        // appends it as a frame.
                        startActivityForResult(intent, 1);

                        helper.onNavigate();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        int id = 0;
        if (findViewById(R.id.layoutOptionLayout).getVisibility() == View.VISIBLE) {
            id = R.id.layoutOptionLayout;
        } else if (findViewById(R.id.manageGifLayout).getVisibility() == View.VISIBLE) {
            id = R.id.manageGifLayout;
        } else if (findViewById(R.id.speedGifLayout).getVisibility() == View.VISIBLE) {
            id = R.id.speedGifLayout;
        } else {
            super.onBackPressed();
            return;
        }
        findViewById(id).setVisibility(View.GONE);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.qualityLayout) {
            switch (checkedId) {
                case R.id.rb1:
                    quality = 1;
                    break;
                case R.id.rb2:
                    quality = 20;
                    break;
                case R.id.rb3:
                    quality = 30;
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collageBtn:
                stopAnimation();
                if (findViewById(R.id.layoutOptionLayout).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layoutOptionLayout).setVisibility(View.GONE);
                } else {

                    findViewById(R.id.layoutOptionLayout).setVisibility(View.VISIBLE);


                }

                findViewById(R.id.manageGifLayout).setVisibility(View.GONE);
                findViewById(R.id.speedGifLayout).setVisibility(View.GONE);
                break;
            // Creates the app-named folder at the storage root if it is missing. outputPath stays
            // relative because SaveGifTask prepends the root, and the millisecond stamp gives each
            // save its own name.
            case R.id.btn_final_save:
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/" + getString(R.string.app_name));
                if (!file.exists()) {
                    file.mkdir();
                }
                outputPath = "/" + getString(R.string.app_name) + "/gm_"
                        + System.currentTimeMillis() + ".gif";
                // The dialog closes right away while the progress dialog covers the background
                // encode.
                new SaveGifTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, outputPath);
                saveDialog.cancel();
                break;
            case R.id.btn_close:
                saveDialog.cancel();
                break;
            case R.id.btn_back:
                finish();
                helper.onNavigate();


                break;

            case R.id.btn_play:
                // paused turns false even when frameRate is 0; in that case the single tick from
                // playFrames sets it back to true.
                if (paused) {
                    if (!frames.isEmpty()) {
                        playFrames(frames);
                    } else {
                        Toast.makeText(this, "No Image Found!", Toast.LENGTH_SHORT)
                                .show();
                    }
                    paused = false;
                } else {
                    stopAnimation();
                }
                break;
            case R.id.btn_save:
                stopAnimation();
                // Saving needs a nonzero rate and at least one frame.
                if (frameRate == 0) {
                    Toast.makeText(this, "Set frame rate first!",
                            Toast.LENGTH_SHORT).show();
                } else if (!frames.isEmpty()) {
                    showSaveDialog();
                } else {
                    Toast.makeText(this, "No Image Found!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.manageBtn:
                stopAnimation();
                // The manage panel opens only when there are frames to show.
                if (!frames.isEmpty()) {
                    if (findViewById(R.id.manageGifLayout).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.manageGifLayout).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.manageGifLayout).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.manageGifLayout).setVisibility(View.GONE);
                    Toast.makeText(this, "Please create collage first!",
                            Toast.LENGTH_SHORT).show();
                }
                findViewById(R.id.layoutOptionLayout).setVisibility(View.GONE);
                findViewById(R.id.speedGifLayout).setVisibility(View.GONE);
                break;
            case R.id.speedBtn:
                findViewById(R.id.manageGifLayout).setVisibility(View.GONE);
                findViewById(R.id.layoutOptionLayout).setVisibility(View.GONE);

                if (findViewById(R.id.speedGifLayout).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.speedGifLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.speedGifLayout).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        readScreenSize();
        helper = new AppSessionHelper(this);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.manageBtn).setOnClickListener(this);
        findViewById(R.id.collageBtn).setOnClickListener(this);
        findViewById(R.id.speedBtn).setOnClickListener(this);
        // On a 1080 px screen at density 3, 60dp is 180 px, so frames fit a 900 px square.
        gifSize = (int) (screenWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics()));
        gifView = (ImageView) findViewById(R.id.imageViewGif);
        frames = new ArrayList<>();
        manageRecycler = (RecyclerView) findViewById(R.id.gifManageRecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manageRecycler.setLayoutManager(layoutManager);
        gifAdapter = new GifFrameAdapter(this, screenWidth, frames);
        manageRecycler.setAdapter(gifAdapter);
        speedText = (TextView) findViewById(R.id.textViewSpeed);
        final SeekBar speed = (SeekBar) findViewById(R.id.seekBarSpeed);
        speed.setOnSeekBarChangeListener(speedListener);
        playButton = (ImageView) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        // Takes the starting rate from the seek bar's initial progress; the listener isn't called
        // for it, so the label is set here as well.
        frameRate = speedToFrameRate(speed.getProgress());
        try {
            if (frameRate != 0) {
                speedText.setText(1000 / frameRate + " ms");
            } else {
                speedText.setText("Stop");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layoutRecycler = (RecyclerView) findViewById(R.id.layoutRecycleView);
        // CollageConfig.layoutList backs the strip, and a tap's position indexes it.
        layoutRecycler.setAdapter(new CollageLayoutAdapter(this, CollageConfig.layoutList));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutRecycler.setLayoutManager(linearLayoutManager);

        layoutRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position picks both the layout and its image count, e.g. position 5 needs 3
                // images. Positions above 14 keep the previous selectionLimit.
                CollageConfig.gridType = position;

                // number of images the chosen layout holds
                switch (position) {
                    case 0:
                        CollageConfig.selectionLimit = 1;
                        break;
                    case 1:
                    case 2:
                        CollageConfig.selectionLimit = 2;

                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        CollageConfig.selectionLimit = 3;
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        CollageConfig.selectionLimit = 4;
                        break;

                    default:
                        break;
                }

                Intent intent = new Intent(MasterActivity.this, CustomGalleryActivity.class);
                // The picker's result returns to onActivityResult under request 2.
                intent.setAction("luminous.ACTION_MULTIPLE_PICK");
                startActivityForResult(intent, 2);

            }

            @Override
            public void onLongItemClick(View v, int position) {


            }
        }));


    }

    /**
     * Updates frameRate and the label on every progress change, including changes not made by the
     * user; a running preview picks up the new rate on its next tick.
     */
    SeekBar.OnSeekBarChangeListener speedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            frameRate = speedToFrameRate(progress);
            try {
                if (frameRate != 0) {
                    speedText.setText(1000 / frameRate + " ms");
                } else {
                    speedText.setText("Stop");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Writes the GIF off the main thread. params[0] is a path relative to the external storage
     * root and is returned unchanged, so onPostExecute can build the full path; null is returned
     * when the GIF could not be written.
     */
    private class SaveGifTask extends AsyncTask<String, Void, String> {
        /**
         * Both are set in doInBackground and read in onPostExecute to rebuild the absolute path
         * and scan the file.
         */
        File gifFile;
        String storageDir;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The check keeps a second save from showing the dialog twice.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Raises the priority of the pool thread that runs the encode.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            if (!frames.isEmpty()) {
                storageDir = Environment.getExternalStorageDirectory()
                        .toString();

                // Joins the storage root and the relative path into the file's full location.
                gifFile = new File(storageDir + params[0]);
                try (FileOutputStream fos = new FileOutputStream(gifFile)) {
                    fos.write(buildGifBytes());

                } catch (Exception e) {
                    e.printStackTrace();
                    // Nothing to share: onPostExecute reports the failure.
                    return null;
                }

            } else {
                Toast.makeText(MasterActivity.this, " no images are selected", Toast.LENGTH_SHORT).show();

            }

            // The relative path is returned unchanged so that onPostExecute can prefix it with
            // storageDir.
            return params[0];
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (path == null) {
                Toast.makeText(MasterActivity.this, "Could not save the GIF!",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                // Below KITKAT this broadcasts a media-mounted intent for DCIM; from KITKAT on
                // only the written file is scanned, and the completion callback does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://"
                                    + Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))));
                } else {
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{gifFile.getPath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // After handing the absolute path to the share screen, finish removes this screen, so
            // back from sharing does not return to the editor.
            openShareScreen(storageDir + path);
            Toast.makeText(MasterActivity.this, "Saved Successfully.",
                    Toast.LENGTH_SHORT).show();
            finish();
        }

    }

}
