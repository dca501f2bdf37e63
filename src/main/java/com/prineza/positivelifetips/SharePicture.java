/*
 * Shows a quote received through intent extras on a styled view, and lets the user edit it or
 * share it as plain text or as a PNG picture. onCreate reads the extras into the quote, author and
 * category fields before initialization styles the text view and wires the three buttons, so the
 * quote is in place when the view is filled. Sharing as a picture first restyles the on-screen
 * view with a random asset background and a second font. It then draws that view into a bitmap,
 * writes it to the app cache and hands it to other apps through a FileProvider URI. The quote
 * field is shared state: edits made in the dialog change what both share paths send.
 */
package com.prineza.positivelifetips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class SharePicture extends Activity {

    /**
     * Extra keys a caller uses to pass the quote, category and author; receiveBundle reads each
     * one.
     */
    public static String KEY_QUOTE = "KEY_QUOTE";
    public static String KEY_CATEGORY = "KEY_CATEGORY";
    public static String KEY_AUTHOR = "KEY_AUTHOR";

    RelativeLayout relativeLayoutQuoteView;
    TextView textViewQuote;
    String quote = "";
    String category = "";
    String author = "";
    /**
     * Holds first the decoded asset background and then, in shareAsImage, the captured picture of
     * the quote view.
     */
    Bitmap quoteBitmap;
    InputStream istr;
    AssetManager assetManager;
    public File writeImageDirectoryPath;
    public Boolean isFileSaved = false;
    File imageFilePath = new File("");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_pic);

        isFileSaved = false;

        // Root of shared external storage; saveToExternalStorage writes image.jpg there.
        writeImageDirectoryPath = Environment.getExternalStorageDirectory();
        // receiveBundle must run before initialization, which puts quote on screen and sizes it by
        // its length.
        receiveBundle();
        initialization();

        // Loads one banner ad into the layout's AdView each time the activity is created.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void receiveBundle() {
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or a missing key leaves the field at its initial value, so later
        // code can call quote.length() without a null check.
        if (extras != null) {
            if (extras.getString(KEY_QUOTE) != null) {
                quote = extras.getString(KEY_QUOTE);
            }
            if (extras.getString(KEY_AUTHOR) != null) {
                author = extras.getString(KEY_AUTHOR);
            }
            if (extras.getString(KEY_CATEGORY) != null) {
                category = extras.getString(KEY_CATEGORY);
            }
        }
    }

    public void initialization() {
        assetManager = getApplicationContext().getAssets();
        relativeLayoutQuoteView = findViewById(R.id.relativeLayoutQuoteView);
        textViewQuote = findViewById(R.id.textViewquote);
        textViewQuote.setText(quote);
        // This font is for the on-screen view; createShareImage switches the view to Fonts/0.TTF
        // before the picture is taken.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Fonts/1.TTF");
        textViewQuote.setTypeface(myTypeface);
        // Shorter quotes get larger text: a 45-character quote fails the <30 and <40 tests and
        // gets 45sp. At 80 characters or more no size is set, so the layout's own size stays.
        if (quote.length() < 30) {
            textViewQuote.setTextSize(60);
        } else if (quote.length() < 40) {
            textViewQuote.setTextSize(50);
        } else if (quote.length() < 50) {
            textViewQuote.setTextSize(45);
        } else if (quote.length() < 60) {
            textViewQuote.setTextSize(40);
        } else if (quote.length() < 70) {
            textViewQuote.setTextSize(36);
        } else if (quote.length() < 80) {
            textViewQuote.setTextSize(33);
        }

        Button buttonEditQuote = findViewById(R.id.buttonEditQuote);
        buttonEditQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editQuoteText();
            }
        });

        Button buttonShareAsAText = findViewById(R.id.buttonShareAsAText);
        buttonShareAsAText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAsAText();
            }
        });

        Button buttonShareAsAImage = findViewById(R.id.buttonShareAsAImage);
        buttonShareAsAImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAsImage();
            }
        });

    }

    /**
     * Sends the quote as plain text through the system chooser; with quote "Be kind" and author
     * "Anon" the text is "Be kind - Anon", and an empty author still leaves the trailing " - ".
     */
    public void shareAsAText() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, (String[]) null);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        String emailText = quote + " - " + author;

        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
        emailIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, R.mipmap.ic_launcher);

        emailIntent.setType("text/plain");
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }


    public void shareAsImage() {
        // createShareImage must run first because it changes the live view's background, font and
        // size, and getBitmapFromView copies whatever the view shows at that moment.
        createShareImage();

        //Get bitmap for image to be shared
        quoteBitmap = getBitmapFromView(relativeLayoutQuoteView);
        share_As_A_Image_Android8_Compatible(quoteBitmap);
    }

    public void createShareImage() {

        try {
            Random r = new Random();
            // nextInt(7) gives 0 to 6, so the background is one of the assets 0.jpg to 6.jpg.
            int x = r.nextInt(7);
            istr = assetManager.open(x + ".jpg");
            quoteBitmap = BitmapFactory
                    .decodeStream(istr);
            istr.close();
            // setBackground exists from API 16; older versions use setBackgroundDrawable with the
            // same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                relativeLayoutQuoteView.setBackground(new BitmapDrawable(getResources(), quoteBitmap));
            } else {
                relativeLayoutQuoteView.setBackgroundDrawable(new BitmapDrawable(getResources(), quoteBitmap));
            }
        } catch (Exception e) {
        }

        // If opening the asset throws, the catch keeps the previous background, and the font and
        // size below are still applied.
        textViewQuote.setText(quote);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Fonts/0.TTF");
        textViewQuote.setTypeface(myTypeface);
        // The same ladder as in initialization, with different steps: 55 characters gives 38sp,
        // and at 120 characters or more no size is set, so the size from initialization or the
        // layout stays.
        if (quote.length() < 30) {
            textViewQuote.setTextSize(55);
        } else if (quote.length() < 40) {
            textViewQuote.setTextSize(50);
        } else if (quote.length() < 50) {
            textViewQuote.setTextSize(45);
        } else if (quote.length() < 60) {
            textViewQuote.setTextSize(38);
        } else if (quote.length() < 70) {
            textViewQuote.setTextSize(38);
        } else if (quote.length() < 80) {
            textViewQuote.setTextSize(35);
        } else if (quote.length() < 120) {
            textViewQuote.setTextSize(28);

        }
    }
    /**
     * Writes the bitmap to a fixed cache file and shares it through the FileProvider, because
     * another app cannot read this app's private cache by path. Nothing is shared when the file
     * cannot be written.
     */
    private void share_As_A_Image_Android8_Compatible(Bitmap bitmap) {
        try {
            // The directory and file name are fixed, so each share overwrites the previous
            // image.png in cache/images.
            File file = new File(getCacheDir(), "images");
            file.mkdirs();//create a new cache directory
            FileOutputStream fos = new FileOutputStream(file + "/image.png");//store it in the cache directory

            // The quality value has no effect for lossless PNG; a false result means no complete
            // image was written, so the method returns before sharing.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            if (!written) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        File imagePath = new File(getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        // The authority is the package name plus ".share"; FileProvider throws
        // IllegalArgumentException unless a provider with that authority is declared with a path
        // that covers cache/images.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".share", newFile);


        if (fileUri != null) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            // Lets the app picked in the chooser read the content URI without needing storage
            // permission.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(fileUri, getContentResolver().getType(fileUri));
            i.putExtra(Intent.EXTRA_STREAM, fileUri);
            i.setType("image/png");
            startActivity(Intent.createChooser(i, "Choose an app"));
        }


    }
    public void shareImageMultipleOption() {
        if (imageFilePath.exists()) {
            Uri imageUri = Uri.fromFile(imageFilePath);
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivity(shareIntent);

        }
    }

    public void saveToExternalStorage(Bitmap bitmapImage) {
        if (imageFilePath.exists()) {
            imageFilePath.delete();
        }
        imageFilePath = new File(writeImageDirectoryPath, "image.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(imageFilePath);
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            isFileSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
            isFileSaved = false;
        }
    }

    /**
     * Copies what the view currently draws into a new ARGB_8888 bitmap of the view's size. The
     * view must already be laid out, because Bitmap.createBitmap throws IllegalArgumentException
     * for a zero width or height.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Opens a dialog with an editable copy of the quote; OK replaces the quote field and the
     * displayed text, and Cancel changes nothing.
     */
    public void editQuoteText() {
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final EditText input = new EditText(this);
        input.setText(quote);
        input.setGravity(Gravity.CENTER);
        container.addView(input, params);

        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setView(container).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // The text size is not recomputed here; the next share-as-image
                                // call resizes the text from the new length.
                                quote = input.getText().toString();
                                textViewQuote.setText(quote);
                            }
                        }).setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
}
