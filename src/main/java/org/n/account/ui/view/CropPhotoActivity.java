package org.n.account.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.n.account.core.ui.BaseActivity;
import org.n.account.ui.R;
import org.n.account.ui.utils.UiUtils;

/**
 * Crops the picture in the intent's data to the crop_shape (0 a square avatar, 1 a 16:9
 * background) around its centre, saves it as JPEG in the photo directory and returns its file
 * URI; canceled when the picture cannot be read.
 */
public class CropPhotoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_crop_photo);
        Uri source = getIntent().getData();
        int shape = getIntent().getIntExtra("crop_shape", 0);
        Bitmap bitmap = null;
        try (InputStream in = source == null ? null : getContentResolver().openInputStream(source)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = shape == 0 ? w : w * 9 / 16;
        if (ch > h) {
            ch = h;
            cw = shape == 0 ? h : h * 16 / 9;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        ((ImageView) findViewById(R.id.crop_preview_img)).setImageBitmap(cropped);
        File out = new File(UiUtils.getPhotoDir(this), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new android.content.Intent().setData(Uri.fromFile(out)));
        finish();
    }
}
