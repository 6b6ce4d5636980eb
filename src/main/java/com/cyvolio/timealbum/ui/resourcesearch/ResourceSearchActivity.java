/*
 * Opens the resource search screen and puts a new SearchFragment into its fragment container the
 * first time the screen is created.
 */
package com.cyvolio.timealbum.ui.resourcesearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.SearchFragment;
import com.cyvolio.timealbum.ui.TABaseActivity;

/**
 * Resource search: hosts SearchFragment (hot keywords, web sites, suggestions and history); a
 * search opens the sniffer over it.
 */
public class ResourceSearchActivity extends TABaseActivity {

    /**
     * Starts the screen from whatever context the caller passes; no extras are sent, so every
     * start looks the same.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ResourceSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_search);
        // After recreation the fragment manager restores the fragment it already held, so adding
        // another here would stack a second search fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SearchFragment.newInstance())
                    .commit();
        }
    }
}
