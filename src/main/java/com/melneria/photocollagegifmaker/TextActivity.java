/*
 * Trims the entered text and shows a toast if nothing is left. Otherwise it draws the text in red
 * at 40sp into a bitmap just large enough to hold it, passes that bitmap to
 * CollageActivity.instance.addSticker and closes.
 */
package com.melneria.photocollagegifmaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for a text and hands it, drawn onto a bitmap, to the open collage as a sticker.
 */
public class TextActivity extends Activity implements View.OnClickListener {
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = (EditText) findViewById(R.id.textInput);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Please enter some text!", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // applyDimension turns 40sp into pixels using the display's density and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40f, getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured advance rounded up, plus one pixel. Height is descent minus the
        // negative ascent, so an ascent of -37.1 and a descent of 9.8 give ceil(46.9) = 47 pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 1,
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // The baseline sits at y = -ascent, so the tallest glyphs reach the top edge and
        // descenders end at the bottom.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        CollageActivity.instance.addSticker(bitmap);
        finish();
    }
}
