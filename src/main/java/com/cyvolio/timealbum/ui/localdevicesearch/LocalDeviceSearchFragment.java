/*
 * Local network device search screen. On creation it inflates and binds the views, builds a
 * LocalDeviceSearchPresenter wired to moduleCallback, and then either starts a search or shows the
 * error layout, depending on the network type. Presenter event registration follows the resume and
 * stop lifecycle. The host activity, captured in onAttach, supplies the adapter context and owns
 * the loading dialog. Small listener objects keep a reference back to this fragment.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseFragment;

import java.util.ArrayList;

/**
 * Screen listing devices found on the local network. Search work goes through
 * LocalDeviceSearchPresenter, and results arrive via moduleCallback.
 */
public class LocalDeviceSearchFragment extends TABaseFragment implements LocalDeviceSearchView {
    static final String TAG = LocalDeviceSearchFragment.class.getSimpleName();
    /**
     * Set in onAttach. It serves as the adapter context and the loading-dialog owner, and
     * SearchCancelListener reads it.
     */
    LocalDeviceSearchActivity activity;

    TextView searchTextView;
    Button searchButton;
    private RecyclerView deviceList;
    private LinearLayout errorLayout;
    private TextView errorTitle;
    private TextView errorText;
    private TextView titleText;
    private Button backButton;

    private LocalDeviceSearchPresenter presenter;
    ArrayList<String> deviceIds;
    SearchedDeviceAdapter adapter;

    /**
     * These are created with the fragment and keep a reference back to it. initViews and
     * onCreateView install them.
     */
    private SearchedDeviceAdapter.OnItemSelectedListener adapterCallback = new DeviceSelectListener(this);
    private LocalSearchDeviceModule.SearchCallback moduleCallback = new DeviceSearchHandler(this);
    private View.OnClickListener backClickListener = new CloseClickListener(this);
    private View.OnClickListener searchClickListener = new ScanClickListener(this);

    @Override
    public void onResume() {
        super.onResume();
        // presenter is non-null here because onCreateView, where it is built, runs before
        // onResume.
        presenter.registerEvent();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with registerEvent in onResume.
        presenter.unregisterEvent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host fails fast, since this fragment relies on that activity type for the
        // adapter and the loading dialog.
        if (activity instanceof LocalDeviceSearchActivity) {
            this.activity = (LocalDeviceSearchActivity) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_local_search, container, false);
        // Views must be bound before the branch below, which shows or hides them.
        initViews(inflate);
        presenter = new LocalDeviceSearchPresenter(this);
        // The callback is set before startSearch so that the first results reach moduleCallback.
        presenter.setSearchCallback(moduleCallback);
        int netType = NetworkUtil.getNetworkType(getActivity().getApplicationContext());
        XLLog.log(TAG, "onCreateView netType : " + netType);
        // Only a network type of 1 starts a search. Any other value shows the error layout with
        // hasWifi false, which selects the no-wifi title and message.
        if (1 == netType) {
            hideErrorLayout();
            presenter.startSearch();
        } else {
            showErrorLayout(false);
        }

        return inflate;
    }

    private void initViews(View view) {
        searchTextView = ButterKnife.findById(view, R.id.tv_search_text);
        deviceList = ButterKnife.findById(view, R.id.cy_searched_device);

        searchButton = ButterKnife.findById(view, R.id.tv_search_btn);
        searchButton.setOnClickListener(searchClickListener);

        errorLayout = ButterKnife.findById(view, R.id.scan_local_network_device_ui_error_layout);
        errorTitle = ButterKnife.findById(view, R.id.scan_local_network_device_ui_error_title);
        errorText = ButterKnife.findById(view, R.id.scan_local_network_device_ui_error_text);
        titleText = ButterKnife.findById(view, R.id.titleText);
        titleText.setText(getString(R.string.scan_local_network_device_ui_title));

        backButton = ButterKnife.findById(view, R.id.left_btn);
        backButton.setOnClickListener(backClickListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceList.setLayoutManager(layoutManager);
        // Uses the activity captured in onAttach, which runs before onCreateView.
        adapter = new SearchedDeviceAdapter(this.activity);
        adapter.setListener(adapterCallback);
        deviceList.setAdapter(adapter);
        deviceList.setItemAnimator(new DeviceItemAnimator());
    }

    /**
     * hasWifi true selects the no-device strings, and false the no-wifi strings. While the error
     * shows, the search text and the list are removed from the layout.
     */
    private void showErrorLayout(boolean hasWifi) {
        XLLog.log(TAG, "showErrorLayout hasWifi : " + hasWifi);
        searchTextView.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTitle.setText(hasWifi ? getString(R.string.scan_local_network_device_ui_no_device_title) : getString(R.string.scan_local_network_device_ui_no_wifi_title));
        errorText.setText(hasWifi ? getString(R.string.scan_local_network_device_ui_no_device_msg) : getString(R.string.scan_local_network_device_ui_no_wifi_msg));
    }

    final void hideErrorLayout() {
        XLLog.log(TAG, "hideErrorLayout....");
        searchTextView.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the error layout's space, unlike the GONE used for the list and search
        // text when the error shows.
        errorLayout.setVisibility(View.INVISIBLE);
    }

    public void onSearchFinished() {
        if (activity != null) {
            activity.dismissLoadingDialog();
            // Replaces the SearchCancelListener installed by showSearchProgress with null.
            activity.setLoadingDialogCancelListener((DialogInterface.OnCancelListener) null);
        }
    }

    public void showSearchProgress(String s, boolean flag) {
        if (activity != null) {
            activity.showLoadingDialog(s, flag);
            // Cancelling the dialog now finishes the host activity through SearchCancelListener.
            activity.setLoadingDialogCancelListener(new SearchCancelListener(this));
        }
    }
}
