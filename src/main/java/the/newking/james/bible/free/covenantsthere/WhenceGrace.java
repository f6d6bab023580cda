/*
 * Builds a shareable picture of one verse and shows it above a share button. The verse comes from
 * the launching intent's extras when they carry "v_text"; otherwise it is a random row of
 * BibleDatabase. onCreate draws the text and reference onto the bitmap field. share() later writes
 * that same bitmap to the cache and offers it through a chooser, so it depends on onCreate having
 * run first.
 */
package the.newking.james.bible.free.covenantsthere;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import base.BaseActivity;
import database.BibleDatabase;
import the.newking.james.bible.free.R;
import the.newking.james.bible.free.severpassover.AppHelper;

public class WhenceGrace extends BaseActivity {
    /**
     * Six opaque ARGB fill colours. The background number picks one by remainder, so any int maps
     * to an entry.
     */
    private static final int[] BACKGROUNDS = {0xFF1B3A5C, 0xFF2E5E3A, 0xFF5C2E4A, 0xFF6B4A1F, 0xFF333333, 0xFF3C2F6B};
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String text;
        String reference;
        int background;
        if (extras != null && extras.containsKey("v_text")) {
            text = extras.getString("v_text");
            // The reference reads "Book chapter:verse". A missing "imgBg" extra gives 0 and so the
            // first colour.
            reference = extras.getString("b_name") + " " + extras.getInt("c_number") + ":" + extras.getInt("v_number");
            background = extras.getInt("imgBg");
        } else {
            BibleDatabase bibleDb = BibleDatabase.getInstance(this);
            bibleDb.open();
            // nextInt(count) yields 0 to count-1, so adding one gives verse ids from 1 up to the
            // verse count.
            Cursor cursor = bibleDb.getVerse(1 + new Random().nextInt(bibleDb.getVerseCount()));
            cursor.moveToFirst();
            text = cursor.getString(cursor.getColumnIndexOrThrow("texto"));
            reference = bibleDb.getBookName(cursor.getInt(cursor.getColumnIndexOrThrow("libro"))) + " "
                    + cursor.getInt(cursor.getColumnIndexOrThrow("capitulo")) + ":" + cursor.getInt(cursor.getColumnIndexOrThrow("numero"));
            cursor.close();
            bibleDb.close(getClass().getSimpleName());
            background = AppHelper.kbreathCaused.getImageBackground(this);
        }
        PreachingGlory.showTitle(this, reference);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(56);
        // Text wraps at 960 pixels, and the 60-pixel shift below leaves equal margins in the
        // 1080-wide image. The reference sits two line breaks under the verse.
        StaticLayout layout = new StaticLayout(text + "\n\n" + reference, paint, 960, Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false);
        // The image is at least square. Taller text gets 120 pixels above and below: a 1300-pixel
        // layout gives a 1540-pixel bitmap.
        int height = Math.max(1080, layout.getHeight() + 240);
        bitmap = Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Math.abs keeps the index non-negative for a negative number: -7 % 6 is -1, which gives
        // index 1.
        canvas.drawColor(BACKGROUNDS[Math.abs(background % BACKGROUNDS.length)]);
        // Centres the text block vertically: a 500-pixel layout in a 1080 bitmap starts 290 pixels
        // down.
        canvas.translate(60, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);

        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        Button share = new Button(this);
        share.setText(R.string.scr_share_image);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the image take all the room the button leaves.
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(share);
        setContentView(root);
    }

    private void share() {
        // Each share overwrites the same cached file. A write failure returns before any chooser
        // opens.
        File file = new File(getCacheDir(), "images/verse.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        // The authority must match a FileProvider declared by the app, and the read grant lets the
        // chosen app open the URI.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "the.newking.james.bible.free.fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.ydepartEscaped)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
