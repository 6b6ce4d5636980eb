/*
 * Shows the downloaded-task list in a pull-to-refresh list view, backed by a
 * RemoteDownloadPresenter and a TaskListAdapter. onViewCreated wires up the list, listeners and
 * adapter, registers for events and starts the first load with argument 1 and a
 * DownloadedListCallback; pull gestures go through listener helpers that are given this fragment.
 * A tap opens the task details or, in the host's edit mode, toggles the row's checkbox, and a long
 * press enters edit mode. Deleting the selected tasks goes through RemoteDownloadManger, and the
 * matching TasksEvent triggers a refresh. The host activity kept in onAttach supplies the loading
 * indicator, toasts and edit-mode state.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.event.TasksEvent;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.mobilexunlei.MobileDeviceActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadHost;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadTaskDetailActivity;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.loadmore.LoadMoreController;

public class RemoteDownloadedListFragment extends TABaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RemoteDownloadView{

    private static final String TAG = RemoteDownloadedListFragment.class.getSimpleName();
    RemoteDownloadPresenter presenter;
    private ListView listView;
    private TextView emptyView;

    XzbPullToRefreshListView pullToRefreshListView;
    LoadMoreController loadMoreHelper;

    private int deleteCookie;

    public RemoteDownloadedListFragment()
    {
    }

    public static RemoteDownloadedListFragment newInstance()
    {
        Bundle bundle = new Bundle();
        RemoteDownloadedListFragment remotedownloadcompletedtasklistfragment = new RemoteDownloadedListFragment();
        remotedownloadcompletedtasklistfragment.setArguments(bundle);
        return remotedownloadcompletedtasklistfragment;
    }

    TaskListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_remote_download_completed_task_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView = (XzbPullToRefreshListView) ButterKnife.findById(view,R.id.task_list);
        loadMoreHelper = new LoadMoreController<>(pullToRefreshListView);
        // Pulling only refreshes from the top; loading more goes through the separate load-more
        // listener and the LoadMoreController.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new DownloadedRefreshListener(this));
        pullToRefreshListView.setOnLoadMoreListener(new DownloadedLoadMoreListener(this));
        listView = pullToRefreshListView.getRefreshableView();
        emptyView = (TextView) ButterKnife.findById(view,R.id.empty_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new TaskListAdapter(getActivity());
        listView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so delete results are received from view
        // creation until the fragment is destroyed.
        EventBusUtil.register(this);
        presenter = new RemoteDownloadPresenter(this);
        // Shows the host's loading indicator before the first load; this relies on onAttach having
        // set hostCallback.
        hostCallback.showLoading(getResources().getString(R.string.main_loading_data), true);
        // The refresh after a delete passes the same argument 1, so both requests cover the same
        // list.
        presenter.load(1,loadCallback);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    RemoteDownloadHost hostCallback;

    /**
     * Only these two host activities are kept as hostCallback. Any other activity leaves it
     * null, which the click handlers check for.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            if(activity instanceof MobileDeviceActivity){
                this.hostCallback = (MobileDeviceActivity) activity;
            } else if(activity instanceof RemoteDownloadListActivity){
                this.hostCallback = (RemoteDownloadListActivity) activity;
            }
        }
        catch (ClassCastException classcastexception)
        {
            throw new ClassCastException((new StringBuilder()).append(activity.toString()).append(" must implement OnFragmentInteractionListener").toString());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cancels the presenter's outstanding requests when the fragment leaves its activity.
        presenter.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (hostCallback!=null){
            boolean isEditMode = hostCallback.isEditMode();
            if (isEditMode) {
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.select_checkbox);
                // In edit mode a tap only toggles the row's checkbox and never opens the details.
                checkBox.toggle();
            } else if(adapter!=null){
                // ListView positions count header views, so they are subtracted to get the adapter
                // index: with one header, position 3 maps to adapter item 2.
                final int realPtr = position - listView.getHeaderViewsCount();
                TaskInfo taskInfo = (TaskInfo)adapter.getItem(realPtr);
                RemoteDownloadTaskDetailActivity.start(getActivity(), taskInfo);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (hostCallback!=null){
            boolean isEditMode = hostCallback.isEditMode();
            if (!isEditMode) {
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.select_checkbox);
                // Entering edit mode and then checking the pressed row makes the long-pressed task
                // the first selection.
                hostCallback.enterEditMode();
                checkBox.setChecked(true);
            }
        }
        // Always returns true and consumes the long press, even when already in edit mode or when
        // there is no host.
        return true;
    }

    public TaskListAdapter getAdapter(){
        return adapter;
    }

    public void deleteSelectedTasks(boolean deleteFile){
        hostCallback.showLoading("\u6b63\u5728\u5220\u9664\u4efb\u52a1",true);
        // The returned cookie identifies this deletion, so onEventMainThread can ignore
        // TasksEvents that come from other deletions.
        deleteCookie = RemoteDownloadManger.getInstance().deleteTasks(adapter.getSelectedTasks(), deleteFile);
        adapter.clearSelection();
        hostCallback.hideEditBar();
    }

    public void onEventMainThread(TasksEvent event){
        // Events whose cookie differs from the last deletion's cookie are only logged.
        if(deleteCookie != event.getCookie()){
            XLLog.d(TAG,"\u4e0d\u662f\u754c\u9762\u7684\u5220\u9664\u4efb\u52a1\u6d88\u606f");
        }else{
            // A non-zero error code dismisses the loading indicator and shows a failure toast;
            // success and failure both go on to refresh the list.
            if(event.getErrorCode() != 0){
                hostCallback.dismissLoading();
                hostCallback.showToast("\u5220\u9664\u4efb\u52a1\u5931\u8d25");
            }
            presenter.refresh(1,loadCallback);
        }
    }

    public void showEmptyView()
    {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView()
    {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Created when the fragment is constructed, so it already exists when onViewCreated starts the
     * first load; the same callback serves both loads and refreshes.
     */
    LoadCallback loadCallback = new DownloadedListCallback(this);

}
