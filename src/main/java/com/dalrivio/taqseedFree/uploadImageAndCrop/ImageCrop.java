/*
 * Lets the user pick and crop an image, previews it, and saves it as a 200x200 JPEG logo file in
 * internal storage before returning to SettingsActivity. onCreate opens the ImagePicker at once,
 * and onClick_choose reopens it. The picker's result arrives in onActivityResult, which puts the
 * returned URI into the image view. onClickSave reads the bitmap back from that view, so what is
 * saved is whatever the view shows.
 */
package com.dalrivio.taqseedFree.uploadImageAndCrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Settings.SettingsActivity;
import com.dalrivio.taqseedFree.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCrop extends BaseActivity {
    ImageView cropImageView;

    /**
     * Scales to a fixed 200x200, ignoring aspect ratio, and writes a JPEG at the given quality (0
     * to 100). Errors inside are shown as a toast and rethrown as IOException. The drawable must
     * be a BitmapDrawable.
     */
    public void saveCroppedImage(int quality) throws IOException {
        FileOutputStream out = null;
        try {

            Bitmap originalBitmap = ((BitmapDrawable) cropImageView.getDrawable()).getBitmap();
            int newWidth = 200;
            int newHeight = 200;
            // Passing true requests filtered scaling. A 1080x720 pick becomes 200x200, squashing
            // the wider side.
            Bitmap resizedBitmap  = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
            // Each save writes to the same file name, replacing the previous logo.
            out = new FileOutputStream(FileUtils.getInternalFile(this,"logo_report.jpg"));

            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);




        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            throw new IOException(e);
        }finally {
            // Flush and close run even when scaling or compressing failed, as long as the stream
            // was opened.
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful result is read here; a cancelled pick or any other result code
            // just shows the toast and keeps the current preview.
            Uri imageUri = data.getData().normalizeScheme();
            cropImageView.setImageURI(imageUri);
        }else{
    Toast.makeText(this, getText(R.string.you_did_not_select_an_image).toString(), Toast.LENGTH_SHORT).show();
}
    }

    public void onClickSave(View view) {
        if (cropImageView.getDrawable() != null) {
            try {

                // Quality 60 is passed to JPEG compression, trading file size against detail.
                saveCroppedImage(60);
                Toast.makeText(this, R.string.photo_saved_successfully, Toast.LENGTH_SHORT).show();
                // finish() only schedules the close, so the following startActivity still runs.
                // CLEAR_TOP brings back an existing SettingsActivity in the task and drops the
                // activities above it.
                finish();
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (IOException e) {
                // A failed save is only logged here; saveCroppedImage has already shown the error
                // toast, and the activity stays open.
                e.printStackTrace();
            }

        } else {
            finish();
            Toast.makeText(this, R.string.No_picture_saved, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick_choose(View view) {
        // Open the image picker
        ImagePicker.Companion.with(this)
                .crop()
                .compress(1024)
                .maxResultSize(1080, 1080)
                .galleryMimeTypes(new String[]{"image/png","image/jpg","image/jpeg"})
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        cropImageView =findViewById(R.id.activity_image_view_crop);
        // Open the image picker
        ImagePicker.Companion.with(this)
                .crop()
                .compress(1024)
                .maxResultSize(1080, 1080)
                .galleryMimeTypes(new String[]{"image/png","image/jpg","image/jpeg"})
                .start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
