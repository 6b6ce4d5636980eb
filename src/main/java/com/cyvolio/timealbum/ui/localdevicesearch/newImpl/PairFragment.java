/*
 * Shows the pairing scan as the view side of PairPresenter. Lifecycle callbacks and clicks go to
 * the presenter, and the presenter drives the screen back through the PairView methods.
 * showScanningState looks up the views and installs a DevicesAdapter bound to the same presenter.
 * hideList drops those references, and after that the list, button and empty-tip methods do
 * nothing. Scan results reach the adapter through showDevices and appear only after refreshList.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.localdevicesearch.DeviceItemAnimator;
import com.cyvolio.timealbum.ui.localdevicesearch.DividerItemDecoration;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public final class PairFragment extends TABaseFragment implements DialogInterface.OnCancelListener, View.OnClickListener, PairView {
    @Nullable
    private TitleBarView titleBar;
    @Nullable
    private Button scanButton;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private View emptyView;
    @Nullable
    private TextView emptyTitleView, emptyMessageView;

    private TABaseActivity activity;
    private PairPresenter presenter;
    @Nullable
    private RecyclerView.ItemDecoration divider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TABaseActivity, since loading, toast and finish calls go through it;
        // any other host is rejected with an exception.
        if (activity instanceof TABaseActivity) {
            this.activity = (TABaseActivity) activity;
        } else throw new RuntimeException();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so the callbacks below can
        // use it.
        this.presenter = new PairPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Presenter resume and pause follow the fragment's start and stop, not its resume and
        // pause.
        this.presenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.presenter.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pair, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scanning starts only once the layout exists, and the current network type is passed on
        // right after.
        this.presenter.onStartScan();
        this.presenter.onPairStateChanged(NetworkUtil.getNetworkType(activity));
    }

    @Override
    public void onDestroyView() {
        // The scan is ended before the view is torn down.
        this.presenter.onEndScan();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        this.presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showScanningState() {
        View view = getView();
        if (view != null) {
            // View references are looked up here, not in onViewCreated, so they stay null until
            // this method runs.
            titleBar = (TitleBarView) ButterKnife.findById(view, R.id.title_bar);
            scanButton = (Button) ButterKnife.findById(view, R.id.button_scan);
            recyclerView = (RecyclerView) ButterKnife.findById(view, R.id.recycler_view);
            emptyView = ButterKnife.findById(view, R.id.layout_empty_view);
            emptyTitleView = (TextView) ButterKnife.findById(view, R.id.text_view_empty_title);
            emptyMessageView = (TextView) ButterKnife.findById(view, R.id.text_view_empty_message);

            if (titleBar != null) {
                titleBar.getTitleText().setText(R.string.scan_local_network_device_ui_title);
                titleBar.getLeftButton().setOnClickListener(this);
            }

            if (scanButton != null) {
                scanButton.setOnClickListener(this);
            }

            if (recyclerView != null) {
                final LinearLayoutManager manager = new LinearLayoutManager(activity);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setItemAnimator(new DeviceItemAnimator());
                recyclerView.setHasFixedSize(true);
                // The old divider is removed first, so calling this again does not stack a second
                // divider.
                if (divider != null) {
                    recyclerView.removeItemDecoration(divider);
                }
                divider = new DividerItemDecoration(activity, 1);
                recyclerView.addItemDecoration(divider);
                // Each call installs a new, empty adapter, so devices must be shown again
                // afterwards.
                recyclerView.setAdapter(new DevicesAdapter(activity, presenter));
            }
        }
    }

    @Override
    public void hideList() {
        // Clearing these makes every later view method do nothing until showScanningState runs
        // again.
        titleBar = null;
        scanButton = null;
        recyclerView = null;
        emptyView = null;
        emptyTitleView = null;
        emptyMessageView = null;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (scanButton != null) {
            scanButton.setEnabled(visible);
        }
    }

    @Override
    public void setListVisible(boolean visible) {
        if (recyclerView != null) {
            recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEmptyTipVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (emptyTitleView != null && emptyMessageView != null && visible) {
            // Network type 1 selects the no-device texts, and any other type the no-Wi-Fi texts;
            // the texts are only updated when the tip becomes visible.
            boolean isWiFi = NetworkUtil.getNetworkType(activity) == 1;
            emptyTitleView.setText(isWiFi ? getString(R.string.scan_local_network_device_ui_no_device_title) : getString(R.string.scan_local_network_device_ui_no_wifi_title));
            emptyMessageView.setText(isWiFi ? getString(R.string.scan_local_network_device_ui_no_device_msg) : getString(R.string.scan_local_network_device_ui_no_wifi_msg));
        }
    }

    @Override
    public void refreshList() {
        if (recyclerView != null) {
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                // Needed after showDevices, which only splits the data and does not notify the
                // adapter.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void close() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showDevices(List<DeviceInfoBase> devices) {
        if (recyclerView != null) {
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Anything other than a DevicesAdapter here is rejected with an exception; with no
            // list, the devices are dropped.
            if (adapter instanceof DevicesAdapter) {
                ((DevicesAdapter) adapter).splitDevices(devices);
            } else throw new RuntimeException();
        }
    }

    @Override
    public void showToast2(String msg) {
        if (activity != null) {
            activity.showToast(msg);
        }
    }

    @Override
    public void setStatusText(String msg) {
        if (activity != null) {
            // The fragment becomes the dialog's cancel listener, so cancelling the loading dialog
            // calls presenter.onStart.
            activity.showLoading(msg, false);
            activity.setLoadingCancelListener(this);
        }
    }

    @Override
    public void hideLoading() {
        if (activity != null) {
            activity.dismissLoading();
            // The cancel listener is cleared together with the dialog, so a later loading dialog
            // does not call back into this fragment unless it is set again.
            activity.setLoadingCancelListener(null);
        }
    }

    @Override
    public void showDeviceIds(ArrayList<String> deviceIds) {
        if (activity != null) {
            QRCodeScannerActivity.startWithDeviceIds(activity, 0, deviceIds);
        }
    }


    @Override
    public void onClick(View clicked) {
        // Clicks on the title bar's left button and on the scan button are passed on unchanged;
        // device rows reach the presenter through DevicesAdapter instead.
        presenter.onClick(clicked);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.onStart();
    }
}
