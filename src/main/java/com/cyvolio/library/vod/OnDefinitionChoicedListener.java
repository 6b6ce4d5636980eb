package com.cyvolio.library.vod;

/**
 * Told which definition (1 normal, 2 high, 3 ultra) the user picked.
 */
public interface OnDefinitionChoicedListener {
    void onDefinitionChoiced(int definition);
}
