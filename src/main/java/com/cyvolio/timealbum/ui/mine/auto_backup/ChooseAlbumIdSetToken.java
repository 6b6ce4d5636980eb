/*
 * Gson type token subclass that carries the generic type LinkedHashSet<Long>, so album ids
 * deserialize as an ordered set without duplicates.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashSet;

class ChooseAlbumIdSetToken extends TypeToken<LinkedHashSet<Long>> {

    final ChooseAlbumConfigure configure;

    ChooseAlbumIdSetToken(ChooseAlbumConfigure chooseAlbumConfigure) {
        configure = chooseAlbumConfigure;
    }
}
