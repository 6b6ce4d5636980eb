/*
 * Fragment where the user picks local albums for auto backup. Once its view exists, it asks the
 * presenter to load folders and shows a loading dialog on the host activity. onFoldersLoaded then
 * either fills the list with an adapter sharing this fragment's ChooseAlbumConfigure or shows the
 * empty text, and closes the loading dialog either way. The configure object collects the
 * selections made in the list, which is why it is what gets posted when the fragment is destroyed.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.service.auto_backup.FolderInfo;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BackupChooseAlbumFragment extends TABaseFragment implements View.OnClickListener, AlbumListView {
	TextView titleText;
	Button rightButton;
	ListView albumListView;
	TextView noAlbumsText;
	BackupChooseAlbumListAdapter adapter;
	/**
	 * Built with this fragment so that selection changes in the adapter can reach it; it is handed
	 * to each adapter created in onFoldersLoaded.
	 */
	BackupChooseAlbumListAdapter.AlbumSelectListener adapterListener = new AlbumChangeCallback(this);
	ChooseAlbumCallback presenter;
	boolean albumsChanged = false;
	TABaseActivity activity;
	private ChooseAlbumConfigure configure;

	public BackupChooseAlbumFragment() {

	}

	/**
	 * A null configure is replaced by a fresh default in setConfigure, so configure is never null
	 * after this factory.
	 */
	public static BackupChooseAlbumFragment newInstance(ChooseAlbumConfigure configure) {
		BackupChooseAlbumFragment fragment = new BackupChooseAlbumFragment();
		fragment.setConfigure(configure);
		return fragment;
	}

	public void setConfigure(ChooseAlbumConfigure configure) {
		if (configure != null) {
			this.configure = configure;
		} else {
			this.configure = new ChooseAlbumConfigure();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a TABaseActivity; any other host throws
		// ClassCastException here.
		this.activity = (TABaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An existing presenter is kept; the default implementation is built only when none has
		// been set.
		if (presenter == null)
			presenter = new BackupChooseAlbumPresenterImpl(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_backup_choose_album, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		rightButton = ButterKnife.findById(view ,R.id.right_btn );
		titleText = ButterKnife.findById(view, R.id.titleText);
		albumListView = ButterKnife.findById(view ,R.id.albumListView);
		noAlbumsText = ButterKnife.findById(view ,R.id.tv_no_albums);
		ButterKnife.findById(view, R.id.left_btn).setOnClickListener(this);
		// The right button is hidden, and only the left button is wired, to go back.
		rightButton.setVisibility(View.GONE);
		titleText.setText(R.string.mine_autobackup_choose_album_title);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts only after the views exist, because onFoldersLoaded writes to
		// noAlbumsText and albumListView.
		loadAlbums();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		}
	}

	public void goBack() {
		activity.onBackPressed();
	}

	@Override
	public void showToast2(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		// configure is handed to the default EventBus only when albumsChanged is true.
		if (albumsChanged)
			EventBus.getDefault().post(configure);
		super.onDestroy();
	}

	private void loadAlbums() {
		// In BackupChooseAlbumPresenterImpl, onCancelled is the call that starts the album load,
		// or shows an offline toast when the device is not in local-only mode.
		presenter.onCancelled();
		activity.showLoading("请等待", true);
	}

	@Override
	public void onFoldersLoaded(List<FolderInfo> albums) {
		// A null list and an empty list both show the no-albums text; in that case no adapter is
		// created.
		if (albums == null || albums.isEmpty()) {
			noAlbumsText.setVisibility(View.VISIBLE);
		} else {
			adapter = new BackupChooseAlbumListAdapter(activity, albums);
			adapter.setConfigure(configure);
			adapter.setListener(adapterListener);
			albumListView.setAdapter(adapter);
		}
		// Runs on both branches, so the loading dialog opened in loadAlbums closes whether or not
		// any folders arrived.
		activity.dismissLoading();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets the ButterKnife bindings for this fragment once its view is torn down.
		ButterKnife.reset(this);
	}
}
