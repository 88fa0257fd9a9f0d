/*
 * Builds the photo editing screen: the user picks a photo from the gallery or camera, has it
 * cropped by CutImageActivity, then layers a frame, a color filter, stickers and text over it and
 * saves the result as a PNG. A picked or captured photo always passes through tempFile, and the
 * steps are chained by request code: 2 (gallery) or 3 (camera) leads to openCutScreen, whose
 * result 4 hands back CutImageActivity.croppedBitmap. That bitmap becomes selectedBitmap, which
 * gates most tools, and it feeds both filterImage and a FilterPreviewView in imageContainer; the
 * filter list renders filterImage and passes that drawing to the preview. The font, color and size
 * controls all act on the one shared textSticker field. Saving locks stickerView, writes
 * contentRoot's drawing cache to a file on a background task and moves on to ShareActivity,
 * showing the interstitial ad first when one has loaded.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame.Ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.JalroVo.Frame.AnniversaryPhotoFrame.Comman.HorizontalListView;
import com.JalroVo.Frame.AnniversaryPhotoFrame.R;
import com.JalroVo.Frame.AnniversaryPhotoFrame.StickerAll.StickerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lal.adhish.gifprogressbar.GifView;

import unnamed.ColorAdapter;
import unnamed.FontAdapter;
import unnamed.StickerAdapter;
import unnamed.AppState;
import unnamed.ImageFilters;
import unnamed.FrameItem;
import unnamed.DrawableSticker;
import unnamed.TextSticker;
import unnamed.FilterPreviewView;

public class MainActivity extends AppCompatActivity {
    ImageView mainImage;
    RelativeLayout contentRoot;
    ImageView filterImage;
    RecyclerView frameRecycler;
    RecyclerView filterRecycler;
    /**
     * Filled in onCreate with twelve frame and thumbnail pairs. FrameAdapter positions index it
     * directly, so position 0 holds frame1 and thumb1.
     */
    ArrayList<FrameItem> frameItems = new ArrayList<>();
    /**
     * Only the size of this list is used: its 18 entries set FilterAdapter's item count, while
     * each row draws R.drawable.filter instead of the stored icon.
     */
    ArrayList<Integer> filterThumbs = new ArrayList<>();
    /**
     * Stays null until a crop result arrives. While it is null, clickSave, clickSticker, clickText
     * and clickFilter show a toast and stop.
     */
    Bitmap selectedBitmap = null;
    FilterPreviewView filterPreview;
    RelativeLayout imageContainer;
    Animation slideAnimation;
    private InterstitialAd interstitialAd;

    String text;
    Typeface typeface;
    /**
     * Passed unchanged to Typeface.createFromAsset, so each entry must match an asset file name as
     * written, including the upper-case extensions. Index 0 is the font for new text, and font
     * list positions index this array.
     */
    String fontNames[] = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.TTF", "font7.ttf", "font8.ttf", "font9.ttf", "font10.TTF", "font11.ttf", "font12.ttf", "font13.ttf", "font14.TTF", "font15.ttf", "font16.TTF", "font17.ttf", "font18.ttf"};

    private HorizontalListView colorList;
    private ColorAdapter colorAdapter;
    /**
     * Set from the tapped item in the color list. It starts as white, the same color that new text
     * stickers get.
     */
    private int selectedColor = Color.WHITE;
    private SeekBar sizeSeekBar;
    public StickerView stickerView;
    /**
     * The sticker that the font list, color list and size seek bar change. setupTextControls gives
     * it a first instance that is never added to stickerView, and each text returned by
     * TextActivity replaces it, so these controls affect only the newest text.
     */
    public TextSticker textSticker;
    LinearLayout stickerLayout;
    LinearLayout textLayout;
    ImageView firstButton, secondButton, thirdButton, fourthButton;
    ArrayList<View> viewList;
    private LinearLayout fontLayout;
    private LinearLayout colorLayout;
    LinearLayout sizeLayout;
    private LinearLayout stickerPanel;
    private HorizontalListView stickerList, fontList;
    private StickerAdapter stickerAdapter;

    /**
     * Kept as a field so that the delayed runnable in onSaveFinished can close the dialog that
     * showAdDialog opened.
     */
    AlertDialog adDialog;

    /**
     * The one scratch file for every photo: gallery picks are copied into it, the camera writes
     * into it, and openCutScreen hands its path on. Its folder is chosen once in onCreate.
     */
    File tempFile;

    /**
     * Four category lists of drawable ids. loadStickerResources refills all four together before
     * any category is shown.
     */
    private ArrayList<Integer> emojiIds = new ArrayList();
    private ArrayList<Integer> bubbleIds = new ArrayList();
    private ArrayList<Integer> glassIds = new ArrayList();
    private ArrayList<Integer> heartIds = new ArrayList();


    /**
     * Looks up the views, fills the frame and filter lists, picks the scratch file location and
     * wires the panels. The emoji category is loaded first, so the sticker list has content before
     * any category button is tapped.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad starts loading here, which gives it the whole editing session to load before a
        // save checks isAdLoaded.
        setupInterstitialAd();
        stickerView = findViewById(R.id.stickerView);
        textLayout = findViewById(R.id.textlay);
        viewList = new ArrayList<>();
        contentRoot = findViewById(R.id.rl_content_root);
        mainImage = findViewById(R.id.imageView);
        filterImage = findViewById(R.id.filterImg);
        imageContainer = findViewById(R.id.relImage);
        frameRecycler = findViewById(R.id.recyclerViewFrame);
        filterRecycler = findViewById(R.id.recyclerViewFilter);
        frameRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        frameItems.clear();
        // Frames are found by name, frame1 to frame12 with thumb1 to thumb12. getIdentifier
        // returns 0 for a name that has no matching drawable.
        for (int i = 1; i <= 12; i++) {
            int frame = getResources().getIdentifier("frame" + i, "drawable", getPackageName());
            int thumb = getResources().getIdentifier("thumb" + i, "drawable", getPackageName());
            frameItems.add(new FrameItem(frame, thumb));
        }
        // AppState.selectedFrame is taken as a list position to mark. A value that matches no
        // position from 0 to 11 marks nothing.
        frameRecycler.setAdapter(new FrameAdapter(AppState.selectedFrame));
        filterThumbs.clear();
        // Eighteen placeholders give the filter list its eighteen rows, positions 0 to 17.
        for (int i = 0; i < 18; i++) {
            filterThumbs.add(R.mipmap.ic_launcher);
        }
        filterRecycler.setAdapter(new FilterAdapter());

        // With external storage mounted, the scratch photo lives at the storage root; otherwise it
        // goes in the app's private files folder. The FileProvider authority used by openCamera
        // must be able to share the chosen location.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        // The frame overlay starts as AppState.frameResource and stays until a frame in the list
        // is tapped.
        mainImage.setImageResource(AppState.frameResource);
        // These views are looked up before the setup calls below, because those calls attach
        // listeners to sizeSeekBar and colorList.
        sizeLayout = findViewById(R.id.ll_size);
        sizeSeekBar = findViewById(R.id.seek_size);
        fontLayout = findViewById(R.id.lltemplete3);
        colorLayout = findViewById(R.id.lltemplete4);
        colorList = findViewById(R.id.templetelist);
        setupTextControls();
        setupSizeSeekBar();
        setupColorList();
        showEmojiStickers();
        stickerPanel = findViewById(R.id.sticklay);
        firstButton = findViewById(R.id.first);
        secondButton = findViewById(R.id.second);
        thirdButton = findViewById(R.id.third);
        fourthButton = findViewById(R.id.fourth);

        stickerLayout = findViewById(R.id.lltemplete2);
        // Each of the four buttons switches the sticker category by rebuilding the adapter, and
        // also makes stickerLayout visible in case it was hidden.
        firstButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showEmojiStickers();
                stickerLayout.setVisibility(View.VISIBLE);
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stickerLayout.setVisibility(View.VISIBLE);
                showBubbleStickers();
            }
        });
        thirdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stickerLayout.setVisibility(View.VISIBLE);
                showGlassStickers();
            }
        });
        fourthButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stickerLayout.setVisibility(View.VISIBLE);
                showHeartStickers();
            }
        });
    }

    /**
     * Refills the id lists, puts the emoji ids in a new adapter on the shared sticker list and
     * replaces its click listener. Each tap marks the tapped item, decodes its drawable and adds
     * it as a new DrawableSticker, so tapping the same item twice adds two stickers; tapping
     * position 2 adds R.drawable.emoji3.
     */
    public void showEmojiStickers() {
        loadStickerResources();
        stickerList = findViewById(R.id.templetelist2);
        stickerAdapter = new StickerAdapter(this, emojiIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerAdapter.setSelectedPosition(position);
                stickerAdapter.notifyDataSetChanged();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emojiIds.get(position));
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
            }
        });
    }

    /**
     * Same flow as showEmojiStickers with the bubble ids. The listener reads bubbleIds, the same
     * list the adapter shows, so positions line up.
     */
    public void showBubbleStickers() {
        loadStickerResources();
        stickerList = findViewById(R.id.templetelist2);
        stickerAdapter = new StickerAdapter(this, bubbleIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerAdapter.setSelectedPosition(position);
                stickerAdapter.notifyDataSetChanged();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bubbleIds.get(position));
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
            }
        });
    }

    /**
     * Same flow as showEmojiStickers, using glassIds for both the adapter and the tap lookup.
     */
    public void showGlassStickers() {
        loadStickerResources();
        stickerList = findViewById(R.id.templetelist2);
        stickerAdapter = new StickerAdapter(this, glassIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerAdapter.setSelectedPosition(position);
                stickerAdapter.notifyDataSetChanged();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), glassIds.get(position));
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
            }
        });
    }

    /**
     * Same flow as showEmojiStickers, using heartIds for both the adapter and the tap lookup.
     */
    public void showHeartStickers() {
        loadStickerResources();
        stickerList = findViewById(R.id.templetelist2);
        stickerAdapter = new StickerAdapter(this, heartIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerAdapter.setSelectedPosition(position);
                stickerAdapter.notifyDataSetChanged();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), heartIds.get(position));
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
            }
        });
    }

    /**
     * Each list gets ten ids in numeric order, so list position n holds drawable number n + 1; for
     * example, heartIds position 9 is heart10.
     */
    public void loadStickerResources() {
        // Reloaded on every category switch, so start from empty lists
        emojiIds.clear();
        bubbleIds.clear();
        glassIds.clear();
        heartIds.clear();
        emojiIds.add(Integer.valueOf(R.drawable.emoji1));
        emojiIds.add(Integer.valueOf(R.drawable.emoji2));
        emojiIds.add(Integer.valueOf(R.drawable.emoji3));
        emojiIds.add(Integer.valueOf(R.drawable.emoji4));
        emojiIds.add(Integer.valueOf(R.drawable.emoji5));
        emojiIds.add(Integer.valueOf(R.drawable.emoji6));
        emojiIds.add(Integer.valueOf(R.drawable.emoji7));
        emojiIds.add(Integer.valueOf(R.drawable.emoji8));
        emojiIds.add(Integer.valueOf(R.drawable.emoji9));
        emojiIds.add(Integer.valueOf(R.drawable.emoji10));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble1));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble2));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble3));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble4));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble5));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble6));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble7));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble8));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble9));
        bubbleIds.add(Integer.valueOf(R.drawable.bubble10));
        glassIds.add(Integer.valueOf(R.drawable.glass1));
        glassIds.add(Integer.valueOf(R.drawable.glass2));
        glassIds.add(Integer.valueOf(R.drawable.glass3));
        glassIds.add(Integer.valueOf(R.drawable.glass4));
        glassIds.add(Integer.valueOf(R.drawable.glass5));
        glassIds.add(Integer.valueOf(R.drawable.glass6));
        glassIds.add(Integer.valueOf(R.drawable.glass7));
        glassIds.add(Integer.valueOf(R.drawable.glass8));
        glassIds.add(Integer.valueOf(R.drawable.glass9));
        glassIds.add(Integer.valueOf(R.drawable.glass10));
        heartIds.add(Integer.valueOf(R.drawable.heart1));
        heartIds.add(Integer.valueOf(R.drawable.heart2));
        heartIds.add(Integer.valueOf(R.drawable.heart3));
        heartIds.add(Integer.valueOf(R.drawable.heart4));
        heartIds.add(Integer.valueOf(R.drawable.heart5));
        heartIds.add(Integer.valueOf(R.drawable.heart6));
        heartIds.add(Integer.valueOf(R.drawable.heart7));
        heartIds.add(Integer.valueOf(R.drawable.heart8));
        heartIds.add(Integer.valueOf(R.drawable.heart9));
        heartIds.add(Integer.valueOf(R.drawable.heart10));
    }

    /**
     * Collapses every tool panel and locks stickerView before the save task starts. The lock is
     * lifted by onSaveFinished when the write fails and by onResume when the user comes back.
     * saveBitmap does not read the File array passed here.
     */
    public void clickSave(View v) {
        if (selectedBitmap == null) {
            Toast.makeText(this, "Pick Image First", Toast.LENGTH_SHORT).show();
            return;
        }
        stickerLayout.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        filterRecycler.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        stickerView.setLocked(true);
        new SaveImageTask().execute(new File[0]);
    }

    /**
     * Hides the text panels and both lists, then shows the sticker panel and its category row,
     * starting the same right-to-left slide animation on both.
     */
    public void clickSticker(View v) {
        if (selectedBitmap == null) {
            Toast.makeText(this, "Pick Image First", Toast.LENGTH_SHORT).show();
            return;
        }
        textLayout.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        filterRecycler.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.GONE);
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
        stickerPanel.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerPanel.startAnimation(slideAnimation);
        stickerLayout.startAnimation(slideAnimation);
    }

    /**
     * Shows the text tools. The size, font and color panels keep their current visibility until a
     * text button or txtback changes them.
     */
    public void clickText(View v) {
        if (selectedBitmap == null) {
            Toast.makeText(this, "Pick Image First", Toast.LENGTH_SHORT).show();
            return;
        }
        filterRecycler.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only onProgressChanged acts: the raw progress becomes the text size of the current
     * textSticker, so progress 40 calls setTextSize(40), followed by a redraw. The listener does
     * not check whether any text was entered.
     */
    private void setupSizeSeekBar() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSticker.setTextSize(progress);
                stickerView.invalidate();
            }
        });
    }

    /**
     * Works without a picked image, unlike the filter list. Each call collapses the other panels
     * and toggles the frame list, playing the slide animation only when the list opens.
     */
    public void clickFrame(View v) {
        stickerLayout.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        if (frameRecycler.getVisibility() == View.GONE) {
            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
            frameRecycler.setVisibility(View.VISIBLE);
            frameRecycler.startAnimation(slideAnimation);
        } else {
            frameRecycler.setVisibility(View.GONE);
        }
        filterRecycler.setVisibility(View.GONE);
    }

    /**
     * The other panels are hidden before the image check, so a tap with no image still closes them
     * and only then shows the toast.
     */
    public void clickFilter(View v) {
        stickerLayout.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        if (selectedBitmap == null) {
            Toast.makeText(this, "Pick Image First", Toast.LENGTH_SHORT).show();
            return;
        }
        if (filterRecycler.getVisibility() == View.GONE) {
            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
            filterRecycler.setVisibility(View.VISIBLE);
            filterRecycler.startAnimation(slideAnimation);
        } else {
            filterRecycler.setVisibility(View.GONE);
        }
        frameRecycler.setVisibility(View.GONE);
    }

    /**
     * Collapses every panel and asks for a new source photo. A new photo replaces the current one
     * through the same crop flow.
     */
    public void clickImage(View v) {

        stickerLayout.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        sizeLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        filterRecycler.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.GONE);
        showImagePicker();
    }

    /**
     * The dialog fills the whole screen, since multiplying by 1.0 keeps the full pixel size.
     * Because it is not cancelable, the back key does not close it; only its cancel, gallery and
     * camera buttons do. From Lollipop on, the status bar is transparent and the content is pinned
     * to the top.
     */
    public void showImagePicker() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int height = (int) (metrics.heightPixels * 1.0d);
        final int width = (int) (metrics.widthPixels * 1.0d);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(R.layout.dialog_image);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        dialog.findViewById(R.id.imgCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.imgGallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gallery and camera buttons start their activity before dismissing the
                // dialog. The results arrive in onActivityResult with codes 2 and 3.
                openGallery();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.imgCamera).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Request code 2 makes onActivityResult copy the chosen content into tempFile before the crop.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Both branches pass the same FileProvider URI for tempFile. The authority is the package name
     * plus a fixed suffix and must match a provider that the app declares. If no app can take the
     * capture intent, the exception is caught and nothing happens.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", tempFile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", tempFile));
            }
            // The camera writes the photo to the EXTRA_OUTPUT URI and returns no image data. The
            // result handler for code 3 therefore reads tempFile instead of the intent.
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
        }
    }


    /**
     * Records tempFile's path in AppState.imagePath and also sends it as the "uri" extra. The crop
     * result comes back with request code 4.
     */
    private void openCutScreen() {
        AppState.imagePath = tempFile.getAbsolutePath();
        Intent intent = new Intent(getApplicationContext(), CutImageActivity.class);
        intent.putExtra("uri", AppState.imagePath);
        startActivityForResult(intent, 4);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, captures and crops are ignored, and the screen is left
        // unchanged.
        if (resultCode == RESULT_OK) {
            // Code 100 is the text returned by TextActivity from the addtext button, read from the
            // "text" extra.
            if (requestCode == 100) {
                text = data.getStringExtra("text");
                // Each new text is a sticker of its own, so earlier text keeps its color and font.
                // It starts white, centered and in the first font.
                typeface = Typeface.createFromAsset(getAssets(), fontNames[0]);
                textSticker = new TextSticker(this);
                textSticker.setText(text);
                textSticker.setTextColor(Color.WHITE);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.setTypeface(typeface);
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
            } else {
                switch (requestCode) {
                    // The picked content is copied byte for byte into tempFile, so the crop screen
                    // always receives a file path, whatever the source. Any failure while opening
                    // or copying ends the flow without opening the crop screen.
                    case 2:
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(data.getData());
                            FileOutputStream fileOutputStream = new FileOutputStream(this.tempFile);
                            copyStream(inputStream, fileOutputStream);
                            fileOutputStream.close();
                            inputStream.close();
                            openCutScreen();
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    // The camera has already written tempFile, so the crop can start right away.
                    case 3:
                        openCutScreen();
                        return;
                    case 4:
                        // The crop result comes through CutImageActivity's static field, not the
                        // intent. A non-null bitmap becomes selectedBitmap, is set on filterImage
                        // for the filters to work on, and replaces whatever preview imageContainer
                        // held with a new FilterPreviewView.
                        Bitmap b = CutImageActivity.croppedBitmap;
                        if (b != null) {
                            selectedBitmap = b;
                            filterImage.setImageBitmap(selectedBitmap);
                            imageContainer.removeAllViews();
                            filterPreview = new FilterPreviewView(this, selectedBitmap);
                            imageContainer.addView(filterPreview);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Reads the DATA column of the first row for a media URI. It returns null when the query gives
     * no cursor, and a cursor with no rows makes getString throw.
     */
    public String getPathFromUri(Uri imageUri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        String result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return result;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read; 2500
     * bytes go out as 1024, 1024 and 452. Neither stream is closed here, so the caller closes
     * both.
     */
    public void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Maps a list position to an ImageFilters method. The thumbnails and the main image share this
     * mapping, so a thumbnail shows what its tap produces. The order is not numeric: position 3
     * uses nineteenthFilter and position 8 uses eighteenthFilter. Positions without a case leave
     * the view untouched.
     */
    private void applyFilter(int position, ImageView img) {
        switch (position) {
            case 0:
                ImageFilters.firstFilter(img);
                return;
            case 1:
                ImageFilters.secondFilter(img);
                return;
            case 2:
                ImageFilters.thirdFilter(img);
                return;
            case 3:
                ImageFilters.nineteenthFilter(img);
                return;
            case 4:
                ImageFilters.fourthFilter(img);
                return;
            case 5:
                ImageFilters.fifthFilter(img);
                return;
            case 6:
                ImageFilters.sixthFilter(img);
                return;
            case 7:
                ImageFilters.seventhFilter(img);
                return;
            case 8:
                ImageFilters.eighteenthFilter(img);
                return;
            case 9:
                ImageFilters.eighthFilter(img);
                return;
            case 10:
                ImageFilters.ninthFilter(img);
                return;
            case 11:
                ImageFilters.seventeenthFilter(img);
                return;
            case 12:
                ImageFilters.tenthFilter(img);
                return;
            case 13:
                ImageFilters.sixteenthFilter(img);
                return;
            case 14:
                ImageFilters.eleventhFilter(img);
                return;
            case 15:
                ImageFilters.twelfthFilter(img);
                return;
            case 16:
                ImageFilters.thirteenthFilter(img);
                return;
            case 17:
                ImageFilters.fourteenthFilter(img);
                return;
            case 18:
                ImageFilters.fifteenthFilter(img);
                return;
            default:
                return;
        }
    }

    /**
     * Back closes the frame list first, then the filter list, and leaves the screen only when
     * neither is showing. The sticker and text panels are not checked here.
     */
    public void onBackPressed() {
        if (frameRecycler.getVisibility() == View.VISIBLE) {
            frameRecycler.setVisibility(View.GONE);
        } else if (filterRecycler.getVisibility() == View.VISIBLE) {
            filterRecycler.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An initial TextSticker gives the font list and size seek bar, which do not check for text,
     * an object to act on; it is not added to stickerView here. The color, font and size buttons
     * need text from TextActivity first, and each shows its own panel while hiding the other two.
     */
    private void setupTextControls() {
        fontList = findViewById(R.id.templetelist3);
        textSticker = new TextSticker(this);
        // Closes the text toolbar together with all three of its sub-panels.
        findViewById(R.id.txtback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sizeLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.addtext).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Code 100 brings the typed text back to onActivityResult, which creates a new
                // sticker for it.
                startActivityForResult(new Intent(MainActivity.this, TextActivity.class), 100);
            }
        });
        findViewById(R.id.txtcolor).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (text == null) {
                    Toast.makeText(MainActivity.this, "Please Enter Text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                sizeLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
                colorLayout.setVisibility(View.VISIBLE);
                colorLayout.startAnimation(slideAnimation);
            }
        });
        findViewById(R.id.font).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (text == null) {
                    Toast.makeText(MainActivity.this, "Please Enter Text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                sizeLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
                fontLayout.setVisibility(View.VISIBLE);
                fontLayout.startAnimation(slideAnimation);
            }
        });
        this.fontList.setAdapter(new FontAdapter(this, this.fontNames));
        this.fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes fontNames, so position 5 loads font6.TTF. Only the
                // current textSticker gets the new typeface.
                typeface = Typeface.createFromAsset(getAssets(), fontNames[position]);
                textSticker.setTypeface(typeface);
                stickerView.invalidate();
            }
        });
        findViewById(R.id.fontsize).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (text == null) {
                    Toast.makeText(MainActivity.this, "Please Enter Text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
                sizeLayout.setVisibility(View.VISIBLE);
                sizeLayout.startAnimation(slideAnimation);
            }
        });
    }

    /**
     * Tapping a color marks it in the adapter, reads the Integer item at that position and applies
     * it to the current textSticker only.
     */
    public void setupColorList() {
        ArrayList<Integer> colors = buildColorList();
        colorAdapter = new ColorAdapter(this, colors);
        this.colorList.setAdapter(colorAdapter);
        this.colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
                selectedColor = ((Integer) parent.getItemAtPosition(position)).intValue();
                textSticker.setTextColor(selectedColor);
                stickerView.invalidate();
            }
        });
    }

    /**
     * Each hue loop runs from 0 to 360 in steps of 20, which gives 19 hues. The list holds 19 full
     * colors, then 57 pastel tints (three saturations per hue), then 38 darker shades (two values
     * per hue), then 11 grays, 125 entries in all.
     */
    public static ArrayList<Integer> buildColorList() {
        ArrayList<Integer> colorList = new ArrayList<>();
        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(Integer.valueOf(toHsvColor(hue, 1.0f, 1.0f)));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(Integer.valueOf(toHsvColor(hue, 0.25f, 1.0f)));
            colorList.add(Integer.valueOf(toHsvColor(hue, 0.5f, 1.0f)));
            colorList.add(Integer.valueOf(toHsvColor(hue, 0.75f, 1.0f)));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(Integer.valueOf(toHsvColor(hue, 1.0f, 0.5f)));
            colorList.add(Integer.valueOf(toHsvColor(hue, 1.0f, 0.75f)));
        }
        // Grays have hue 0 and saturation 0, so only the brightness g / 10 changes, from black to
        // white in steps of 0.1.
        for (int g = 0; g <= 10; g++) {
            colorList.add(Integer.valueOf(toHsvColor(0.0f, 0.0f, g / 10.0f)));
        }
        return colorList;
    }

    /**
     * Hue is in degrees. Saturation and value range from 0 to 1, and alpha is always fully opaque.
     */
    public static int toHsvColor(float hue, float saturation, float value) {
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }

    /**
     * Unlocks stickerView, which clickSave locked for the capture, so coming back from
     * ShareActivity makes the stickers editable again. It also runs on first start.
     */
    protected void onResume() {
        this.stickerView.setLocked(false);
        super.onResume();
    }

    /**
     * Shows a non-cancelable dialog with an animated image. The reference is kept in adDialog so
     * that onSaveFinished can close the dialog after its delay.
     */
    public void showAdDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        View customLayout = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        dialogBuilder.setView(customLayout);
        dialogBuilder.setCancelable(false);

        GifView gifView = customLayout.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adDialog = dialogBuilder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.show();
    }

    /**
     * Runs the save in three steps. onPreExecute, on the main thread, shows the progress dialog
     * and builds contentRoot's drawing cache; doInBackground writes that cache to a file;
     * onPostExecute reports the result through onSaveFinished.
     */
    class SaveImageTask extends AsyncTask {
        ProgressDialog progressDialog;

        /**
         * In the shown code, clickSave is the only place that creates this task.
         */
        private SaveImageTask() {
        }

        /**
         * clickSave passes a File[] as the whole varargs array, so the cast to File[] holds.
         */
        protected Object doInBackground(Object... objects) {
            return saveBitmap((File[]) objects);
        }

        /**
         * The result is either the saved File or null, and the cast passes null through.
         */
        protected void onPostExecute(Object o) {
            onSaveFinished((File) o);
        }

        /**
         * Cleanup runs first: the progress dialog is closed and the drawing cache is released.
         * If the file was not written, the user stays in the editor, unlocked. Otherwise the media
         * scanner registers the new file so gallery apps can list it, and the user is sent on to
         * ShareActivity.
         */
        protected void onSaveFinished(File result) {
            progressDialog.dismiss();
            contentRoot.setDrawingCacheEnabled(false);
            contentRoot.destroyDrawingCache();
            if (result == null) {
                stickerView.setLocked(false);
                Toast.makeText(MainActivity.this, "Image Not Saved", Toast.LENGTH_SHORT).show();
                return;
            }
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{result.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

            // With a loaded ad, the waiting dialog shows for 2000 ms; then it closes,
            // ShareActivity starts and the ad is shown. Without a loaded ad, ShareActivity starts
            // at once.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                showAdDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adDialog.dismiss();
                        startActivity(new Intent(getApplicationContext(), ShareActivity.class));
                        interstitialAd.show();
                    }
                }, 2000);
            } else {
                startActivity(new Intent(getApplicationContext(), ShareActivity.class));
            }
        }

        /**
         * The file goes in a folder named after app_name under the external storage root. Its name
         * is the current time to the second in the yyyyMMdd_HHmmss pattern, followed by .png.
         */
        protected File saveBitmap(File... files) {
            Bitmap bitmap = contentRoot.getDrawingCache();
            String filename = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name) + File.separator + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
            File imagePath = new File(filename);
            // The folder is the file name cut at its last separator. mkdir creates only that last
            // level, so the storage root must already exist.
            final File dirPath = new File(filename.substring(0, filename.lastIndexOf(File.separator)));
            if (!dirPath.exists()) {
                dirPath.mkdir();
            }
            // If the write fails, no path is recorded and null is returned.
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                return null;
            }
            // The path is stored in AppState only after the write succeeds.
            AppState.savedImagePath = imagePath.getAbsolutePath();
            return imagePath;
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The cache is built here on the main thread, before saveBitmap reads it with
            // getDrawingCache on the worker thread. onSaveFinished destroys it afterwards.
            contentRoot.buildDrawingCache();
        }
    }

    /**
     * Selection starts at -1, so no row is marked until a filter is tapped.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        int selectedPosition = -1;

        public FilterAdapter() {
        }

        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter, parent, false);
            return new FilterViewHolder(view);
        }

        public void onBindViewHolder(FilterViewHolder holder, final int position) {
            // A non-recyclable holder is not reused for another position, so a filtered thumbnail
            // does not carry over to a different row.
            holder.setIsRecyclable(false);
            // Every thumbnail starts from the same R.drawable.filter image, and the filter for its
            // position is applied on top.
            holder.filterImage.setImageResource(R.drawable.filter);
            applyFilter(position, holder.filterImage);
            if (selectedPosition == position) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIndicator.setVisibility(View.GONE);
            }
            // A tap marks the row, applies the same filter to filterImage, renders filterImage
            // into its drawing cache and hands that bitmap to filterPreview. filterPreview exists
            // only once a crop has returned.
            holder.filterImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setSelectedPosition(position);
                    applyFilter(position, filterImage);
                    filterImage.buildDrawingCache(true);
                    Bitmap drawingCache = filterImage.getDrawingCache(true);
                    filterPreview.setFilterProgress(drawingCache);
                }
            });
        }

        /**
         * notifyDataSetChanged rebinds every row, which moves the marker to the new position.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return filterThumbs.size();
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView filterImage;
            ImageView selectedIndicator;

            public FilterViewHolder(View itemView) {
                super(itemView);
                filterImage = itemView.findViewById(R.id.img);
                selectedIndicator = itemView.findViewById(R.id.imageViewSelected);
            }
        }
    }

    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        int selectedPosition = -1;

        /**
         * The starting selection comes from the caller; onCreate passes AppState.selectedFrame.
         */
        public FrameAdapter(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_frame, parent, false);
            return new FrameViewHolder(view);
        }

        public void onBindViewHolder(FrameViewHolder holder, final int position) {
            holder.setIsRecyclable(false);
            holder.frameImage.setImageResource(frameItems.get(position).getThumb());
            if (selectedPosition == position) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIndicator.setVisibility(View.GONE);
            }
            // A tap marks the row and replaces the overlay in mainImage with the full frame
            // drawable, so position 0 shows frame1.
            holder.frameImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setSelectedPosition(position);
                    mainImage.setImageResource(frameItems.get(position).getFrame());
                }
            });
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return frameItems.size();
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            ImageView selectedIndicator;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.imageView);
                selectedIndicator = itemView.findViewById(R.id.imageViewSelected);
            }
        }
    }

    /**
     * The placement id comes from the interstitial_fb string resource. After each dismissal a new
     * ad is requested, so later saves can show one again. Load errors are only logged.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // load the ad
        interstitialAd.loadAd();
    }

    /**
     * Releases the interstitial ad when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
