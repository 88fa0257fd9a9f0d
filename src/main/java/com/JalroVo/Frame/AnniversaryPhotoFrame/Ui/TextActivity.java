/*
 * Collects one piece of text and returns it to the caller. An empty entry shows a toast and keeps
 * the screen open, so a RESULT_OK always carries non-empty text.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.JalroVo.Frame.AnniversaryPhotoFrame.R;

/**
 * Asks for the text of a text sticker and returns it as the extra "text".
 */
public class TextActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText editText = findViewById(R.id.editText);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Whitespace is not trimmed, so a string of spaces counts as text.
                String text = editText.getText().toString();
                if (text.isEmpty()) {
                    Toast.makeText(TextActivity.this, "Please Enter Text", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("text", text));
                finish();
            }
        });
    }
}
