package com.cyvolio.mediaplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a player for a file: the first alternative whose rule accepts the path runs its action.
 */
final class PlayerChooser {

    interface PlayerAlternative {
        boolean rule(String filepath);

        void action();
    }

    private final String mPath;
    private final List<PlayerAlternative> mAlternatives = new ArrayList<PlayerAlternative>();

    PlayerChooser(String path) {
        mPath = path;
    }

    PlayerChooser addAlternative(PlayerAlternative alternative) {
        mAlternatives.add(alternative);
        return this;
    }

    /** Returns false when no alternative accepts the path. */
    boolean decide() {
        for (PlayerAlternative alternative : mAlternatives) {
            if (alternative.rule(mPath)) {
                alternative.action();
                return true;
            }
        }
        return false;
    }
}
