package com.rendavel.marublood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.rendavel.marublood.Main;
import com.rendavel.marublood.R;
import com.rendavel.marublood.universal.Utills;

/**
 * The home: a tile a page, each opening that page in Main.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewGroup tiles = (ViewGroup) findViewById(R.id.tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            tiles.getChildAt(i).setOnClickListener(this);
        }
    }

    // A tile's tag is the page's name, which Main reads from the "fragment" preference
    @Override
    public void onClick(View view) {
        Utills.savePreferences("fragment", view.getTag().toString(), this);
        startActivity(new Intent(this, Main.class));
        finish();
    }
}
