package com.cyvolio.timealbum.ui.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.XLFileItem;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.photoview.PhotoView;
import com.cyvolio.timealbum.ui.share.ShareHelper;
import com.cyvolio.timealbum.ui.view.ToolBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Full-screen pager over the files of an ImageCollection, started by OperateResourceUtil with the
 * collection set on it. Opens with the tapped thumbnail zooming up to the screen and closes with
 * the picture zooming back to its thumbnail. Its tool bar shares, saves to the phone, deletes and
 * makes public or private; a tap shows or hides the bars. Intent extras: "tagId" (the album the
 * files come from, above 0 when deleting only takes them out of it) and "EXTRA_SHOW_TOOL_BAR".
 */
public class ImageViewerActivity extends TABaseActivity implements ViewPager.OnPageChangeListener,
		XLFileCollection.ListChangeListener {

	static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
	static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
	private static final long ANIMATION_DURATION = 250;

	ImageCollection imageFileCollection;
	int curPosition;
	ViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	PhotoView photoView;
	ToolBarView toolBarView;
	TextView titleText;
	View operationLayout;
	ViewGroup bottomLayout;
	TextView setPublicText;
	boolean needRefreshOnExit = false;
	boolean resultChanged = false;
	int tagId = -1;
	ShareHelper shareHelper = new ShareHelper();
	final Set<String> downloadedOriginals = new HashSet<String>();
	float startScaleX = 1f;
	float startScaleY = 1f;
	float startTranslationX = 0f;
	float startTranslationY = 0f;
	final ColorDrawable backgroundDrawable = new ColorDrawable(Color.BLACK);
	private boolean toolBarEnabled = true;
	private boolean barsShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageFileCollection = OperateResourceUtil.getCallback();
		if (imageFileCollection == null || imageFileCollection.getCount() == 0) {
			finish();
			return;
		}
		tagId = getIntent().getIntExtra("tagId", -1);
		toolBarEnabled = getIntent().getBooleanExtra("EXTRA_SHOW_TOOL_BAR", true);

		setContentView(R.layout.imageviewer_activity);
		FrameLayout root = (FrameLayout) findViewById(R.id.imageViewerRoot);
		root.setBackgroundDrawable(backgroundDrawable);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		photoView = (PhotoView) findViewById(R.id.photoView);
		operationLayout = findViewById(R.id.operationLayout);
		titleText = (TextView) findViewById(R.id.titleText);
		bottomLayout = (ViewGroup) findViewById(R.id.bottomLayout);
		findViewById(R.id.backBtn).setOnClickListener(new ExitClickListener(this));
		operationLayout.findViewById(R.id.originText).setOnClickListener(new OriginalImageClickListener(this));

		curPosition = Math.max(0, imageFileCollection.getOffsetFromStart());
		pagerAdapter = new ImagePagerAdapter(this, viewPager, imageFileCollection);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(curPosition, false);
		// Files loaded while the viewer is open become pages.
		imageFileCollection.addListener(this);
		updatePageViews();

		Rect bounds = imageFileCollection.getImageBounds(0);
		Bitmap thumbnail = loadThumbnail(imageFileCollection.getFileItem(curPosition));
		if (bounds != null && thumbnail != null) {
			// The tapped thumbnail grows from its place in the grid; the pager shows at the end.
			photoView.setImageBitmap(thumbnail);
			viewPager.setVisibility(View.INVISIBLE);
			operationLayout.setAlpha(0f);
			backgroundDrawable.setAlpha(0);
			photoView.getViewTreeObserver().addOnPreDrawListener(
					new EnterPreDrawListener(this, bounds.left, bounds.top, bounds.width(), bounds.height()));
		} else {
			photoView.setVisibility(View.GONE);
			viewPager.setOnPageChangeListener(this);
			showToolBar();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageFileCollection != null) {
			imageFileCollection.removeListener(this);
		}
	}

	@Override
	public void onListChanged(int loadMode, int totalIndex, List<XLFileBase> items) {
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		if (needRefreshOnExit || resultChanged) {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		playExitAnimation(new FinishRunnable(this));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		curPosition = position;
		updatePageViews();
		imageFileCollection.setCurrentIndex(position - imageFileCollection.getOffsetFromStart());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Title, the original-image button and the public/private button follow the page shown.
	 */
	private void updatePageViews() {
		XLFileBase file = imageFileCollection.getFileItem(curPosition);
		if (file == null) {
			return;
		}
		titleText.setText(file.getFileName());
		boolean hasOriginal = file instanceof ImageFile && !downloadedOriginals.contains(file.getPathByType(0));
		operationLayout.findViewById(R.id.originText).setVisibility(hasOriginal ? View.VISIBLE : View.INVISIBLE);
		updatePublicText(file);
	}

	private void updatePublicText(XLFileBase file) {
		if (setPublicText == null) {
			return;
		}
		boolean isPrivate = file.isHidden();
		setPublicText.setText(isPrivate ? R.string.set_public : R.string.set_private);
		setPublicText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
				isPrivate ? R.drawable.white_btn_public_selector : R.drawable.white_btn_private_selector), null, null);
		// Files on the phone have no public state on the box.
		setPublicText.setEnabled(!(file instanceof XLFileItem));
	}

	/**
	 * Adds the tool bar under the pager: share, save to the phone, delete, set public/private.
	 */
	void showToolBar() {
		if (!toolBarEnabled) {
			return;
		}
		if (toolBarView == null) {
			toolBarView = new ToolBarView(this);
			toolBarView.addButtonByRes(R.string.umeng_share, R.drawable.btn_share_selector);
			toolBarView.addButtonByRes(R.string.imageviewer_save, R.drawable.btn_download_selector);
			toolBarView.addButtonByRes(R.string.delete, R.drawable.btn_delete_selector);
			toolBarView.addButtonByRes(R.string.set_private, R.drawable.white_btn_private_selector);
			toolBarView.findItemView(0).setOnClickListener(new ShareClickListener(this));
			toolBarView.findItemView(1).setOnClickListener(new SaveImageClickListener(this));
			toolBarView.findItemView(2).setOnClickListener(new DeleteClickListener(this));
			setPublicText = toolBarView.findItemView(3);
			setPublicText.setOnClickListener(new LoginGuardClickListener(this));
		}
		if (toolBarView.getParent() == null) {
			bottomLayout.addView(toolBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		toolBarView.show(null);
		XLFileBase file = imageFileCollection.getFileItem(curPosition);
		if (file != null) {
			updatePublicText(file);
		}
	}

	/**
	 * A tap on a page hides the title bar and tool bar, or brings them back.
	 */
	void toggleOperationBar() {
		barsShown = !barsShown;
		operationLayout.animate().setListener(null).setDuration(ANIMATION_DURATION)
				.translationY(barsShown ? 0f : -operationLayout.getHeight()).alpha(barsShown ? 1f : 0f)
				.setInterpolator(decelerateInterpolator).start();
		if (barsShown) {
			showToolBar();
		} else if (toolBarView != null) {
			toolBarView.hide(new RemoveViewAnimatorListener(this));
		}
	}

	/**
	 * Zooms the thumbnail from where it was in the grid to the full screen, then hands over to
	 * the pager.
	 */
	void playEnterAnimation() {
		photoView.setPivotX(0f);
		photoView.setPivotY(0f);
		photoView.setScaleX(startScaleX);
		photoView.setScaleY(startScaleY);
		photoView.setTranslationX(startTranslationX);
		photoView.setTranslationY(startTranslationY);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(photoView, "translationX", 0f),
				ObjectAnimator.ofFloat(photoView, "translationY", 0f),
				ObjectAnimator.ofFloat(photoView, "scaleX", 1f),
				ObjectAnimator.ofFloat(photoView, "scaleY", 1f),
				ObjectAnimator.ofInt(backgroundDrawable, "alpha", 255));
		set.setDuration(ANIMATION_DURATION);
		set.setInterpolator(decelerateInterpolator);
		set.addListener(new PagerVisibleListener(this));
		set.addListener(new ShowPagerAnimListener(this));
		set.start();
	}

	/**
	 * Fades the bars, then zooms the picture shown back to its thumbnail and runs endAction. With
	 * no thumbnail on screen to go back to, endAction runs at once.
	 */
	void playExitAnimation(Runnable endAction) {
		Rect bounds = imageFileCollection.getImageBounds(curPosition - imageFileCollection.getOffsetFromStart());
		Bitmap bitmap = getPageBitmap(curPosition);
		if (bounds == null || bitmap == null || viewPager.getWidth() == 0 || viewPager.getHeight() == 0) {
			endAction.run();
			return;
		}
		photoView.setImageBitmap(bitmap);
		photoView.setVisibility(View.VISIBLE);
		photoView.setAlpha(1f);
		photoView.setPivotX(0f);
		photoView.setPivotY(0f);
		photoView.setScaleX(1f);
		photoView.setScaleY(1f);
		photoView.setTranslationX(0f);
		photoView.setTranslationY(0f);
		int[] location = new int[2];
		viewPager.getLocationOnScreen(location);
		startTranslationX = bounds.left - location[0];
		startTranslationY = bounds.top - location[1];
		startScaleX = (float) bounds.width() / viewPager.getWidth();
		startScaleY = (float) bounds.height() / viewPager.getHeight();
		viewPager.setVisibility(View.INVISIBLE);
		if (toolBarView != null && toolBarView.getParent() != null) {
			toolBarView.hide(new RemoveViewAnimatorListener(this));
		}
		Animator fade = ObjectAnimator.ofFloat(operationLayout, "alpha", 0f);
		fade.setDuration(100);
		fade.addListener(new ZoomOutAnimListener(this, endAction, false));
		fade.start();
	}

	private Bitmap getPageBitmap(int position) {
		View page = viewPager.findViewById(position);
		if (page != null) {
			PhotoView pagePhoto = (PhotoView) page.findViewById(R.id.photoView);
			Drawable drawable = pagePhoto == null ? null : pagePhoto.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
		}
		return null;
	}

	/**
	 * True while the page shown still waits for its picture.
	 */
	boolean isImageLoading() {
		View page = viewPager.findViewById(curPosition);
		View loading = page == null ? null : page.findViewById(R.id.loadingImage);
		return loading != null && loading.getVisibility() == View.VISIBLE;
	}

	/**
	 * The picture of file in size type (0 original, 1 large, 2 small), if it is in the memory
	 * cache.
	 */
	Bitmap loadBitmapAt(XLFileBase file, int type) {
		return file == null ? null : findInMemory(file.getPathByType(type));
	}

	/**
	 * As loadBitmapAt; for the page shown, the disk cache is looked at too.
	 */
	static Bitmap loadBitmapWithCache(ImageFile file, int type, boolean current) {
		String url = file.getPathByType(type);
		Bitmap bitmap = findInMemory(url);
		if (bitmap == null && current && ImageLoader.getInstance().isInited()) {
			File cached = ImageLoader.getInstance().getDiskCache().get(url);
			if (cached != null && cached.exists()) {
				bitmap = BitmapFactory.decodeFile(cached.getPath());
			}
		}
		return bitmap;
	}

	Bitmap loadLocalFileBitmap(XLFileItem file) {
		return findInMemory(file.getFileUri());
	}

	/**
	 * The best picture of file already loaded: large, else small.
	 */
	Bitmap loadThumbnail(XLFileBase file) {
		Bitmap bitmap = loadBitmapAt(file, 1);
		return bitmap != null ? bitmap : loadBitmapAt(file, 2);
	}

	private static Bitmap findInMemory(String url) {
		if (url == null || !ImageLoader.getInstance().isInited()) {
			return null;
		}
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}

	/**
	 * The picture to share: at most 600 pixels on its longer side.
	 */
	Bitmap createShareBitmap(Bitmap bitmap) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= 600) {
			return bitmap;
		}
		float scale = 600f / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	void showDeleteDialog(XLFileBase file) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setContent(String.format(getString(R.string.timeline_delete_tips), 1));
		if (file instanceof XLFileItem) {
			// A file on the phone can go together with its cached copy.
			dialog.getDeleteCheckBox().setVisibility(View.VISIBLE);
		}
		dialog.setLeftButtonListener(new DismissDialogListener(this));
		dialog.setRightButtonListener(new DeleteConfirmListener(this, file));
		dialog.show();
	}

	void deleteFromDevice(XLFileBase file) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			showToast(getString(R.string.no_connect_device));
			return;
		}
		showLoading(getString(R.string.timeline_delete_waiting), false);
		device.deleteFileEx(new String[]{file.getPath()}, new DeleteResultCallback(this, file));
	}

	/**
	 * In an album, deleting takes the file out of the album only.
	 */
	void deleteAlbumFile(XLFileBase file) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			showToast(getString(R.string.no_connect_device));
			return;
		}
		showLoading(getString(R.string.timeline_delete_waiting), false);
		device.requestSetFileTag(0, tagId, new long[]{file.getFileId()}, new DeleteStatusCallback(this, file));
	}

	/**
	 * Makes the file shown private when it is public, public when it is private.
	 */
	void togglePublic() {
		XLFileBase file = imageFileCollection.getFileItem(curPosition);
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (file == null || file instanceof XLFileItem) {
			return;
		}
		if (device == null || !device.isRemoteAndFlagSet()) {
			showToast(getString(R.string.no_connect_device));
			return;
		}
		int makePrivate = file.isHidden() ? 0 : 1;
		showLoading(getString(R.string.timeline_file_set_waiting), false);
		device.requestSetFileAttr(makePrivate, makePrivate, new long[]{file.getFileId()},
				new SetPrivacyCallback(this, makePrivate, file));
	}

	void notifyFileChanged(XLFileBase file, XLFileChangeObservable.FileChangeAction action) {
		List<XLFileBase> changed = new ArrayList<XLFileBase>();
		changed.add(file);
		XLFileChangeObservable.getInstance().notifyChange("imageviewer", tagId, action, changed);
	}

	/**
	 * A deleted file: the screens it came from drop it too.
	 */
	void sendFileChangedBroadcast(XLFileBase file, XLFileChangeObservable.FileChangeAction action) {
		needRefreshOnExit = true;
		notifyFileChanged(file, action);
	}
}
