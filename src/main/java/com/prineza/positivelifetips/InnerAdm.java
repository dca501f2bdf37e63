/*
 * Shows one tip from Data.quote, picked by the index extra in the opening intent. Its button hands
 * that tip's text to SharePicture so a picture can be made from it.
 */
package com.prineza.positivelifetips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tip screen: shows the tip at the index it is opened with and opens the quote picture screen.
 */
public class InnerAdm extends Activity {

    String quote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_adm);

        // A missing index extra gives 0, the first tip; an index outside Data.quote throws when
        // the screen opens.
        quote = Data.quote[getIntent().getIntExtra(Splash.KEY_QUOTEINDEX, 0)];
        TextView textViewTip = findViewById(R.id.textViewTip);
        textViewTip.setText(quote);

        Button buttonMakePicture = findViewById(R.id.buttonMakePicture);
        buttonMakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InnerAdm.this, SharePicture.class);
                // The extra carries the tip text itself, not its index.
                intent.putExtra(SharePicture.KEY_QUOTE, quote);
                startActivity(intent);
            }
        });
    }
}
