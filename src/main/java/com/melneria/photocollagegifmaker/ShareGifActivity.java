/*
 * Shows a saved GIF and lets the user share or delete it. The absolute path arrives as the
 * "gifPath" extra and is kept in gifPath, which the preview, every share intent and the delete all
 * read. Each share button sends an ACTION_SEND intent of type image/gif carrying a FileProvider
 * URI with a read grant. Three of them are limited to one app package, and the fourth leaves the
 * choice of app open. Delete asks for confirmation, removes the matching MediaStore row, rescans
 * and closes the screen.
 */
package com.melneria.photocollagegifmaker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.melneria.photocollagegifmaker.utils.AppSessionHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ShareGifActivity extends Activity implements View.OnClickListener {

    /**
     * screenWidth sizes the square preview; both values are filled by readScreenSize.
     */
    private int screenWidth, screenHeight;
    private String gifPath;
    private AppSessionHelper helper;

    /**
     * Must run before onCreate builds the preview's layout params from screenWidth.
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
     * Looks up the images collection for a row whose DATA column equals the absolute path and
     * deletes only the first match by its id. With no match the store is left as it was, and the
     * cursor is closed in either case.
     */
    private void deleteFromMediaStore(File file) {
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                contentResolver.delete(deleteUri, null, null);
            }
            cursor.close();
        }
    }

    /**
     * Nothing changes until YES is pressed; NO only dismisses the dialog.
     */
    private void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle("Confirm Delete...");
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                final File file = new File(gifPath);
                deleteFromMediaStore(file);
                try {
                    // From KITKAT on only this one path is rescanned, so the media store reflects
                    // the file's current state.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://"
                                        + Environment
                                        .getExternalStorageDirectory())));
                    } else {
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{file.getPath()},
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
                Toast.makeText(ShareGifActivity.this, "Deleted Sucessfully.",
                        Toast.LENGTH_SHORT).show();
                // Closes the screen after the delete, so the user does not stay on a GIF that was
                // just removed.
                finish();
                helper.onNavigate();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The GIF as a content URI of the app's FileProvider, which other apps can open once the
     * share intent grants them read access.
     */
    private Uri gifUri() {
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(gifPath));
    }

    @Override
    public void onClick(View v) {
        // Messages shown only when building or starting the matching share intent throws.
        String whatsappMissing = "whatsapp is not installed in your device !";
        String facebookMissing = "facebook is not installed in your device !";
        switch (v.getId()) {
            case R.id.btn_shareBack:
                helper.onNavigate();
                finish();
                break;
            case R.id.btn_delete:
                confirmDelete();

                break;
            case R.id.share_whatsapp:
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/gif");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM,
                            gifUri());
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // setPackage limits the intent to one app package, and the chooser wraps that
                    // narrowed intent.
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(Intent.createChooser(whatsappIntent,
                            "Your Awesome Text and Pic..."));
                } catch (Exception e) {
                    Toast.makeText(this, whatsappMissing, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.share_facebook:
                try {
                    Intent faceBook = new Intent(Intent.ACTION_SEND);
                    faceBook.setType("image/gif");
                    faceBook.putExtra(Intent.EXTRA_STREAM,
                            gifUri());
                    faceBook.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    faceBook.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(faceBook, "..."));
                } catch (Exception e) {
                    Toast.makeText(this, facebookMissing, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.share_instagram:
                String instagramMissing = "instagram is not installed in your device !";
                try {
                    Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                    instagramIntent.setType("image/gif");
                    instagramIntent.putExtra(Intent.EXTRA_STREAM,
                            gifUri());
                    instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(Intent.createChooser(instagramIntent,
                            "Your Awesome Text and Pic..."));
                } catch (Exception e) {
                    Toast.makeText(this, instagramMissing, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.share_other:
                // No package is set, so the chooser lists every app that accepts image/gif.
                Intent others = new Intent(Intent.ACTION_SEND);
                others.setType("image/gif");
                others.putExtra(Intent.EXTRA_STREAM,
                        gifUri());
                others.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(others, "Share image using"));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_gif);
        helper = new AppSessionHelper(this);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        readScreenSize();

        gifPath = getIntent().getExtras().getString("gifPath");
        Uri uri = Uri.parse(gifPath);
        ImageView shareImage = (ImageView) findViewById(R.id.shareImage);
        // The preview is a square as wide as the screen, centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        shareImage.setLayoutParams(layoutParams);
        Glide.with(this).load(new File(uri.getPath())).into(shareImage);


        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_whatsapp).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_other).setOnClickListener(this);
        findViewById(R.id.btn_shareBack).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);


    }

}
