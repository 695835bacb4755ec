/*
 * Preference row with a button that opens the ImageCrop activity and a preview of the saved report
 * logo. The preview is read from logo_report.jpg in internal storage each time the row is bound. A
 * newly cropped logo therefore appears only once the preference is bound again.
 */
package com.dalrivio.taqseedFree.Settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.uploadImageAndCrop.ImageCrop;

import java.io.File;

public class PreferenceUploadImageBanner extends Preference {
    public Button chooseButton;
    ImageView logoView;
    /**
     * The constructor's context, used to check the permission, start ImageCrop and show the toast.
     */
    Context context;

    public PreferenceUploadImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWidgetLayoutResource(R.layout.pref_upload_image);

    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.logoView = view.findViewById(R.id.image_view_logo);
        this.chooseButton = view.findViewById(R.id.bt_choose);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From API 30 the logo, kept in internal storage, needs no permission; below it the cropper
                // opens only when write storage permission is granted. Otherwise a toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent start_imageCrop = new Intent(context, ImageCrop.class);
                    context.startActivity(start_imageCrop);
                } else {
                    Toast.makeText(context, context.getText(R.string.Sorry_approve_permission_write), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //start place logo new place
        File file = FileUtils.getInternalFile(context, "logo_report.jpg");
        // When no logo file exists, the preview keeps whatever image the layout or an earlier bind
        // left in it.
        if (file.exists()) {
            logoView.setImageURI(Uri.parse(file.getPath()));
        }
        //end place logo new place
    }


}
