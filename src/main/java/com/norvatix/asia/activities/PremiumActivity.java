package com.norvatix.asia.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvatix.asia.R;

/**
 * Screen that offers the premium upgrade: the back image behaves like the system back key, and the
 * buy area opens a store page through a market URI.
 */
public class PremiumActivity extends Activity {

    ImageView premiumbackImageView, plusImg;
    RelativeLayout buyTxt, closeImg;
    ImageView onestarImg, twostarImg, threestarImg, fourstarImg, fivestarImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adpage_premium);

        premiumbackImageView = (ImageView) findViewById(R.id.premiumbackImageView);
        plusImg = (ImageView) findViewById(R.id.plusImg);

        premiumbackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating to onBackPressed gives the image the same behaviour as the system
                // back key, which finishes this activity by default.
                onBackPressed();
            }
        });

        buyTxt = (RelativeLayout) findViewById(R.id.buyTxt);
        buyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market scheme is handled by the installed store app, which opens the listing
                // for the package id given.
                i.setData(Uri.parse("market://details?id=com.paidmusicplayer.faplusplayer"));
                startActivity(i);
            }
        });

    }
}
