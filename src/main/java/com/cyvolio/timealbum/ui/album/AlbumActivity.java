/*
 * Hosts AlbumFragment, which adds files to an album; the file ids and the image and video counts
 * come in as intent extras and are handed back to the fragment through the callback interface.
 * Outcomes from the fragment, or from an AlbumAddTagActivity it launches, become an ALBUM_CHANGED
 * broadcast carrying the tag id and a new-tag flag. The activity then finishes with RESULT_OK and
 * result=true, or with RESULT_CANCELED and result=false.
 */
package com.cyvolio.timealbum.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class AlbumActivity extends TABaseActivity implements
		AlbumFragment.OnAddFileToAlbumCallback {

	private AlbumFragment albumFragment;
	private long[] fileIds;
	
	public static final String ALBUM_CHANGED = "AlbumChanged";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity);
		fileIds = getIntent().getLongArrayExtra("fileIds");
		albumFragment = new AlbumFragment();
		albumFragment.setOnAddFileToAlbumCallback(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.rootLayout, albumFragment).commit();
	}

	@Override
	public long[] getFileIds() {
		return fileIds;
	}

	@Override
	public int getImageCount() {
		return getIntent().getIntExtra("imageCount", 0);
	}

	@Override
	public int getVideoCount() {
		return getIntent().getIntExtra("videoCount", 0);
	}

	@Override
	public void onResult(boolean needUpdate, int tagId) {
		// Broadcasts only for a positive tag id, but finishes with the needUpdate outcome either
		// way.
		if(needUpdate && tagId > 0) {
			sendBroadcast(tagId, false);
		}
		onAddToAlbumDone(needUpdate);
	}

	@Override
    public void onBackPressed() {
		// Does not call super; it finishes through onAddToAlbumDone with RESULT_CANCELED.
		onAddToAlbumDone(false);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the extras that AlbumAddTagActivity writes onto its intent. Only a refresh from an
		// add-tag request closes this screen; a rename, or no refresh, leaves it open.
		boolean needRefresh = data.getBooleanExtra(AlbumAddTagActivity.ADD_TAG_RESULT, false);
		int tagId = data.getIntExtra(AlbumAddTagActivity.REFRESH_TAG_ID, 0);
		if (needRefresh) {
	        boolean isAddTag = data.getBooleanExtra(AlbumAddTagActivity.IS_ADD_TAG_REQUEST, false);
	        if(isAddTag) {
	        	sendBroadcast(tagId, true);
	        	onAddToAlbumDone(true);
	        }
		}
		super.onActivityResult(requestCode, resultCode, data);
    }
	
	private void onAddToAlbumDone(boolean success) {
		Intent intent = new Intent();
		// The "result" extra mirrors the result code, so callers can read either one.
		intent.putExtra("result", success);
		setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
		finish();
	}

	private void sendBroadcast(int tagId,boolean isNewTag) {
		Intent intent = new Intent(ALBUM_CHANGED);
		intent.putExtra("tagId", tagId);
		intent.putExtra("isNewTag", isNewTag);
		sendBroadcast(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the fragment's callback reference to this activity once the activity is destroyed.
		albumFragment.setOnAddFileToAlbumCallback(null);
	}
}
