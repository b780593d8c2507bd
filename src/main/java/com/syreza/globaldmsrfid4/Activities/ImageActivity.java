package com.syreza.globaldmsrfid4.Activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.syreza.globaldmsrfid4.R;

import java.io.File;

/**
 * Shows full screen the image MessagesActivity saved as PNG in externalCacheDir. The extra "bmp"
 * is the file name without extension, "orden" the title.
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setTitle(getIntent().getStringExtra("orden"));

        // MessagesActivity joins externalCacheDir and the name without a "/"; the file inside the
        // folder is tried too.
        String nombre = getIntent().getStringExtra("bmp") + ".png";
        File file = new File(getExternalCacheDir().toString() + nombre);
        if (!file.exists()) {
            file = new File(getExternalCacheDir(), nombre);
        }
        ImageView imagen = findViewById(R.id.imagen);
        imagen.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }
}
