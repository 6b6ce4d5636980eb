package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.LinkedHashSet;
import java.util.Set;

public class ChooseAlbumConfigure {
	
	/**
	 * Holds the set of album ids chosen for backup. Gson converts it to and from a JSON array of
	 * ids, and it can compare two selections regardless of order.
	 */
	public static final String TAG = ChooseAlbumConfigure.class.getSimpleName();
	
	@com.google.gson.annotations.Expose
	Set<Long> albumIds;
	
	public ChooseAlbumConfigure() {
		albumIds = new LinkedHashSet<Long>();
	}

    public ChooseAlbumConfigure(ChooseAlbumConfigure copy) {
        // Copies the ids into a new set, so edits to either object leave the other unchanged.
        albumIds = new LinkedHashSet<Long>();
        for (Long ab : copy.albumIds) {
            albumIds.add(ab);
        }
    }
	
	public boolean containsAlbum(long albumId) {
		return albumIds.contains(albumId);
	}

	public void addAlbum(long albumId) {
		albumIds.add(albumId);		
	}
	
	public void removeAlbum(long albumId) {
		albumIds.remove(albumId);
	}
	
	public Set<Long> getAlbumIds() {
		// Returns the live set, so changes made by the caller change this selection.
		return albumIds;
	}
	
	public boolean sameAlbums (ChooseAlbumConfigure rhs) {
		
		// Equal sizes plus containment in one direction prove equality, because the sets hold no
		// duplicates. For example, {1,2} and {2,1} match, while {1,2} and {1,3} do not.
		if (albumIds.size() != rhs.albumIds.size())
			return false;
		
		for (Long ab : rhs.albumIds) {
			if (!albumIds.contains(ab)) {
				return false;
			}
		}
		
		return true;
	}
	
	
	private void loadFromJson(String json) {
		// Empty input leaves the current ids untouched. A null parse result is replaced by an
		// empty set, so the field does not stay null.
		if (TextUtils.isEmpty(json)) {
			XLLog.error(TAG, "json is empty");
			return;
		}
		
		albumIds = (Set<Long>) GsonProvider.getInstance().getGsonCompact().fromJson(json, new ChooseAlbumIdSetToken(this).getType());
		
		if (albumIds == null) {
			albumIds = new LinkedHashSet<Long>();
		}
	}
	
	private String toJson() {
		// Strips whitespace from the compact output, so for example "[1, 2]" becomes "[1,2]".
		return GsonProvider.getInstance().getGsonCompact().toJson(albumIds).replaceAll("\\s*|\t|\r|\n", "");
	}
	
	public int size() {
		return albumIds.size();
	}
	
	public boolean isEmpty() {
		// Also treats a null set as empty.
		return (albumIds == null || albumIds.size() == 0); 
	}
}
