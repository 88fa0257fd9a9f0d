/*
 * Reads the saved picture's path from AppState and shows the decoded image. On share, it wraps the
 * same file in a FileProvider content URI and sends it through the system chooser. The preview and
 * the share each read AppState.savedImagePath at the moment they run.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame.Ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.JalroVo.Frame.AnniversaryPhotoFrame.R;

import java.io.File;

import unnamed.AppState;

/**
 * Shows the picture that was just saved and offers it to other apps.
 */
public class ShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView image = findViewById(R.id.image);
        image.setImageBitmap(BitmapFactory.decodeFile(AppState.savedImagePath));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getUriForFile needs a provider with this authority whose configured paths cover
                // the file.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".my.package.name.provider", new File(AppState.savedImagePath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content URI without holding a storage permission
                // of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
