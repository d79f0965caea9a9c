/*
 * Steps through six sample drawables in a TouchImageView, with the Back and Next labels moving the
 * index indx. Going back from the first image keeps it and shows a toast, while going forward past
 * the last one finishes the activity.
 */
package com.calbetra.love.poetry.photo.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class SlidingIntroduction extends AppCompatActivity {

    int[] imagesIntro = {
            R.drawable.sample_post,
            R.drawable.sample_post2,
            R.drawable.sample_post3,
            R.drawable.sample_post4,
            R.drawable.sample_post5,
            R.drawable.sample_post6

    };
    TouchImageView mIntroView;
    TextView tvNextIntro, tvBackIntro;
    /**
     * Position in imagesIntro; it starts at 0, so the first sample is shown on open.
     */
    private int indx = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_intro);
        mIntroView = (TouchImageView) findViewById(R.id.introview);
        tvNextIntro = (TextView) findViewById(R.id.tvNextIntro);
        tvBackIntro = (TextView) findViewById(R.id.tvBackIntro);

        mIntroView.setImageResource(imagesIntro[indx]);

        tvBackIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the first image, indx becomes -1, is clamped back to 0, and the same image
                // is set again alongside the toast.
                indx--;
                if (indx < 0) {
                    indx = 0;
                    mIntroView.setImageResource(imagesIntro[indx]);
                    Toast.makeText(SlidingIntroduction.this, "Nothing to Back", Toast.LENGTH_LONG).show();
                } else mIntroView.setImageResource(imagesIntro[indx]);
            }
        });


        tvNextIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the last image (index 5), indx becomes 6, which equals the array length, so
                // the activity finishes instead of indexing past the end.
                indx++;
                if (indx < imagesIntro.length) {
                    mIntroView.setImageResource(imagesIntro[indx]);
                } else finish();
            }
        });
    }
}
