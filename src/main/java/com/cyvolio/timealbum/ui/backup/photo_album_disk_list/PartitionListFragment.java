/*
 * Shows the partitions of the current device in a list and reports back to a host activity through
 * PartitionListener, which onAttach requires. onCreateView inflates the layout and wires the title
 * bar and list before onViewCreated loads partitions from the XZBDeviceManager singleton, so
 * listView is already set when it is used. Item clicks go to a PartitionClickListener that holds
 * this fragment. The left button goes back, and the right one opens the main activity on its
 * default tab.
 */
package com.cyvolio.timealbum.ui.backup.photo_album_disk_list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.LoadingHost;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.util.List;

public class PartitionListFragment extends TABaseFragment implements View.OnClickListener {

	/**
	 * Set in onAttach and cleared in onDetach, so calls through it only work while the fragment is
	 * attached.
	 */
	PartitionListener listener;

	ListView listView;

	public static PartitionListFragment newInstance() {
		return new PartitionListFragment();
	}

	public PartitionListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_partition_list, container, false);
		initViews(fragmentView);
		return fragmentView;
	}

	PartitionAdapter adapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadPartitions();
	}

	private void loadPartitions() {
		List<XZBDeviceDetail> partitions = XZBDeviceManager.getInstance().getCurrentXzbPartitions();
		// A null list means partition info could not be read. The fragment shows a toast asking
		// the user to check the device connection, then leaves through the host's back handling
		// without giving the list an adapter.
		if (partitions == null) {
			listener.showToast("获取分区信息失败，请检查是否已经连接设备");
			listener.onBackPressed();
			return;
		}
		adapter = new PartitionAdapter(getActivity(), partitions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PartitionClickListener(this));
	}

	private void initViews(View fragmentView) {
		((TextView) fragmentView.findViewById(R.id.titleText)).setText(R.string.photo_album_partitions_title);
		fragmentView.findViewById(R.id.right_btn).setBackgroundResource(R.drawable.toolbar_tohome_selector);
		fragmentView.findViewById(R.id.right_btn).setOnClickListener(this);
		fragmentView.findViewById(R.id.left_btn).setOnClickListener(this);
		listView = (ListView) ButterKnife.findById(fragmentView, R.id.lv_partitions);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof PartitionListener) {
			listener = (PartitionListener) activity;
		} else {
			throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			listener.onBackPressed();
		} else if (id == R.id.right_btn) {
			XZBMainActivity.startOnDefaultTab(getActivity());
			// The host activity is finished after the main activity starts, so pressing back does
			// not return to this screen.
			getActivity().finish();
		}

	}

	/**
	 * The showToast called in loadPartitions comes from LoadingHost, which this interface extends.
	 */
	public interface PartitionListener extends LoadingHost {
		void onPartitionSelected(String parId, String parName);

		void onBackPressed();

	}

}
