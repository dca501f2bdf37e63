/*
 * Drives SharePicture under Robolectric: each test opens the screen with a quote and an author in
 * its intent, then checks the shown text, its font and size, the edit dialog, and the intents that
 * the share buttons start. Helpers reach into Robolectric shadows for the chooser the screen
 * started, the latest alert dialog and the font family of a legacy typeface. The text-size tests
 * open a fresh activity for each quote length, so no size carries over from one case to the next.
 */
package com.prineza.positivelifetips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharePictureTest {

    /**
     * Both extras are put only when quote is non-null, so open(null, null) starts the screen with
     * no extras at all.
     */
    private static SharePicture open(String quote, String author) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePicture.class);
        if (quote != null) {
            intent.putExtra(SharePicture.KEY_QUOTE, quote).putExtra(SharePicture.KEY_AUTHOR, author);
        }
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and ready to read.
        return Robolectric.buildActivity(SharePicture.class, intent).setup().get();
    }

    private static TextView quoteView(SharePicture screen) {
        return screen.findViewById(R.id.textViewquote);
    }

    /**
     * The cast holds under Robolectric's legacy graphics mode; the family name read here is what
     * the asserts compare against, such as Fonts/1.TTF.
     */
    private static String fontOf(TextView view) {
        return ((ShadowLegacyTypeface) shadowOf(view.getTypeface())).getFontDescription().getFamilyName();
    }

    /**
     * Each share button must wrap its send intent in a chooser; this checks the chooser action and
     * returns the wrapped intent from EXTRA_INTENT.
     */
    private static Intent sharedIntent(SharePicture screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Clicks the edit button, replaces the dialog's text and presses the given button, then
     * returns what the field held before typing. The input is taken as the first child of the
     * dialog's FrameLayout view, so the cast fails if the screen builds the dialog differently.
     */
    private static String editTo(SharePicture screen, String text, int button) {
        screen.findViewById(R.id.buttonEditQuote).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
        String prefilled = input.getText().toString();
        input.setText(text);
        dialog.getButton(button).performClick();
        // The dialog delivers button clicks through a main-looper message, so idling lets the
        // screen react before the caller reads the quote.
        shadowOf(Looper.getMainLooper()).idle();
        return prefilled;
    }

    @Test
    public void showsTheGivenQuoteInTheScreenFont() {
        TextView quote = quoteView(open("Be kind.", "Ann"));

        assertEquals("Be kind.", quote.getText().toString());
        assertEquals("Fonts/1.TTF", fontOf(quote));
    }

    @Test
    public void openedWithoutExtrasShowsAnEmptyQuote() {
        assertEquals("", quoteView(open(null, null)).getText().toString());
    }

    @Test
    public void editOkReplacesTheQuoteAndCancelKeepsIt() {
        SharePicture screen = open("Old words", "Ann");

        // Cancel comes first: the prefilled text and the shown quote must both still be Old words
        // afterwards.
        assertEquals("Old words", editTo(screen, "Dropped", DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Old words", quoteView(screen).getText().toString());

        assertEquals("Old words", editTo(screen, "New words", DialogInterface.BUTTON_POSITIVE));
        assertEquals("New words", quoteView(screen).getText().toString());
        // Sharing after OK proves the edit reaches the shared text, not only the view.
        screen.findViewById(R.id.buttonShareAsAText).performClick();
        assertEquals("New words - Ann", sharedIntent(screen).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsTextSendsQuoteAndAuthorThroughAChooser() {
        SharePicture screen = open("Smile often.", "Bob");

        screen.findViewById(R.id.buttonShareAsAText).performClick();

        Intent send = sharedIntent(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the quote, then " - ", then the author.
        assertEquals("Smile often. - Bob", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsImageSendsTheCachedPictureThroughTheFileProvider() throws Exception {
        SharePicture screen = open("Keep going.", "Cy");

        screen.findViewById(R.id.buttonShareAsAImage).performClick();

        // The picture must be written to images/image.png in the cache folder, the file that the
        // content URI below has to map back to.
        File image = new File(screen.getCacheDir(), "images/image.png");
        assertTrue(image.length() > 0);
        assertTrue(screen.findViewById(R.id.relativeLayoutQuoteView).getBackground()
                instanceof BitmapDrawable);
        // Making the image switches the quote to Fonts/0.TTF, while the screen opens with
        // Fonts/1.TTF.
        assertEquals("Fonts/0.TTF", fontOf(quoteView(screen)));

        Intent send = sharedIntent(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.prineza.positivelifetips.share/images/image.png", uri.toString());
        // Reading through the content resolver goes through the declared provider, so equal bytes
        // show that the URI resolves to the same file.
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    /**
     * Only x characters are used, so the length alone decides the size.
     */
    private static String ofLength(int length) {
        return "x".repeat(length);
    }

    @Test
    public void screenTextSizeShrinksWithTheQuoteLength() {
        // Each length pairs with the size the screen must show; for example, 29 characters gives
        // 60 and 30 gives 50, so the first step falls between them.
        int[] lengths = {29, 30, 40, 50, 60, 70, 80};
        float[] sizes = {60, 50, 45, 40, 36, 33, 24};
        for (int i = 0; i < lengths.length; i++) {
            assertEquals("length " + lengths[i], sizes[i],
                    quoteView(open(ofLength(lengths[i]), "")).getTextSize(), 0.01f);
        }
    }

    @Test
    public void pictureTextSizeShrinksWithTheQuoteLengthAndLongQuotesKeepTheScreenSize() {
        int[] lengths = {29, 30, 40, 50, 60, 70, 80, 120};
        // The picture uses its own table; for example, 50 and 60 characters both give 38, and 120
        // gives 24, the screen's value for 80.
        float[] sizes = {55, 50, 45, 38, 38, 35, 28, 24};
        for (int i = 0; i < lengths.length; i++) {
            SharePicture screen = open(ofLength(lengths[i]), "");
            // Called directly rather than through the share button; only the size it leaves on the
            // quote view is checked.
            screen.createShareImage();
            assertEquals("length " + lengths[i], sizes[i], quoteView(screen).getTextSize(), 0.01f);
        }
    }
}
