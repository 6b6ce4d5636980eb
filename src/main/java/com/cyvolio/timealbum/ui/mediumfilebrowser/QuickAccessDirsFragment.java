/*
 * Lists the quick-access directories saved in AppPreferences for the device's router id, as a
 * three-column grid of type-1 nodes. Partition roots and two special subdirectories get display
 * names. A tap opens a directory through the host activity. A long press, or the more menu, enters
 * edit mode: taps then toggle selection, the top-right button selects or clears everything, and
 * the bottom toolbar removes the selected entries from preferences and reloads. The adapter's
 * selection listener drives the title, the select-all label and the toolbar's enabled state.
 * setDevice must be called before the view is created.
 */
package com.cyvolio.timealbum.ui.mediumfilebrowser;

import android.animation.Animator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBPartition;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.view.RotateImageView;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickAccessDirsFragment extends TABaseFragment implements AdapterView.OnItemClickListener {

	private TextView titleView;
	private XLDevice device;

	//more按钮
	private Button moreButton;
	
	//顶部工具栏
	private Button leftButton;
	Button selectAllButton;
	
	//工具栏(底部)
	ToolBarView toolBar;
	FrameLayout bottomLayout;
	/**
	 * True while a hide animation is running, so a second hide request does not start another one.
	 */
	boolean toolBarHidden = false;
	
	//文件夹列表
	private GridView gridView;
	private LinearLayout emptyFolderLayout;
	private RotateImageView loadingImage;
	
	//适配器
	MediumFileListAdapter adapter;
	
	//显示列数
	private final int columns = 3;
	
	//编辑模式
	boolean editMode = false;
	
	public QuickAccessDirsFragment() {
	}
	
	//设置当前设备
	public void setDevice(XLDevice device) {
		// Must be called before onViewCreated, which builds the adapter and loads the list using
		// this device.
		this.device = device;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quickaccess_dirs, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after initViews has found gridView. The adapter must exist before
		// loadQuickAccessDirs, and onResume loads the list again.
		adapter = new MediumFileListAdapter(device, this, gridView, columns);
		adapter.setSelectionListener(new MediumFileListAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged(int count, int selected, int selectedFolder) {
				updateSelectionUi(count, selected);
			}
		});
		gridView.setNumColumns(columns); //设置列数
		gridView.setAdapter(adapter);
		
		loadQuickAccessDirs();
	}

	/**
	 * With 3 items and 3 selected the button offers unselect-all; with 2 it offers select-all.
	 * With an empty list 0 == 0, so it also offers unselect-all. Toolbar item 0 is enabled only
	 * when something is selected.
	 */
	protected void updateSelectionUi(int count, int selected) {
		if(count != selected) {
			selectAllButton.setText(getActivity().getString(R.string.str_btn_selectall));
		}
		else {
			selectAllButton.setText(getActivity().getString(R.string.str_btn_unselectall));
		}
		if(selected == 0) {
			toolBar.setItemEnabled(false, 0);
		}
		else {
			toolBar.setItemEnabled(true, 0);
		}
		setTitleText(String.format("已选中%d项", selected));
	}

	private void initButtons(View view) {
		leftButton = (Button)view.findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button acts as back outside edit mode and as cancel inside it.
				if(!editMode) {
					getFragmentManager().popBackStack();
				}
				else {
					exitEditMode();
				}
			}
		});
		moreButton = (Button) view.findViewById(R.id.right_btn);
		moreButton.setBackgroundResource(R.drawable.btn_more_selector);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
		
		selectAllButton = (Button) view.findViewById(R.id.right_btn2);
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current label text is the state: it was set by updateSelectionUi.
				if(selectAllButton.getText().toString().equals(getActivity().getString(R.string.str_btn_selectall))) {
					adapter.selectAll();
				}
				else {
					adapter.clearSelection();
				}
			}
		});
	}
	
	final void showMoreMenu() {
		View menuView = getActivity().getLayoutInflater().inflate(R.layout.layout_mediumfile_moremenu, null);
		int count = 1;
		// The height is 43 dp per menu entry, and there is one entry.
		final PopupWindow popupWin = new PopupWindow(menuView, DimenUtil.dpToPx(130.0F), DimenUtil.dpToPx(43.0F) * count, true);
		popupWin.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// An x offset of the button width minus 130 dp lines up the popup's right edge with the
		// button's right edge.
		popupWin.showAsDropDown(moreButton, moreButton.getWidth() - DimenUtil.dpToPx(130.0F), 0);
		
		View v = menuView.findViewById(R.id.tv_edit);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWin.dismiss();
				enterEditMode();
			}
		});
	}

	private void initViews(View view) {
		
		initButtons(view);
		
		//初始化提示加载或者空文件夹
		emptyFolderLayout = (LinearLayout)view.findViewById(R.id.ll_empty_folder);
		loadingImage = (RotateImageView)view.findViewById(R.id.loading_image);
		
		//标题
		titleView = (TextView)view.findViewById(R.id.titleText);
		titleView.setText("快速访问");
		
		
		//文件列表
		gridView = (GridView)view.findViewById(R.id.gv_filelist);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!editMode) {
					enterEditMode();
				}
				// Returning true consumes the long press, so no item click fires as well.
				return true;
			}
		});
		
		//底部
		bottomLayout = (FrameLayout)view.findViewById(R.id.bottomLayout);
	}
	
	//点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DirTreeNode node = (DirTreeNode) parent.getAdapter().getItem(position);
		if (node == null) {
			return;
		}
		// In edit mode only the tapped cell is redrawn; the adapter has already updated the
		// counters and notified the listener.
		if(editMode) {
			adapter.toggleItem(position);
			MediumFileListAdapter.ViewHolder holder = (MediumFileListAdapter.ViewHolder)view.getTag();
			holder.refreshSelection(position);
			return;
		}
		
		// Type-2 nodes are ignored outside edit mode. Opening a directory requires the host to be
		// QuickAccessMediumFileActivity.
		if (node.getType() == 2) {
			return;
		}
		((QuickAccessMediumFileActivity)getActivity()).openDir(node.getPath(), node.getName());
		MobclickAgent.onEvent(getActivity(), "id_click_quickaccess_dir");
	}
	
	
	public void loadQuickAccessDirs() {
		// Each saved path becomes a type-1 node of size 0 named after its last path segment;
		// attachDeviceNames may then rename it.
		ArrayList<String> items = AppPreferences.getInstance().getQuickAccessDirs(device.getRouterId());
		if(items.size() == 0) {
			setEmptyVisible(true);
			moreButton.setEnabled(false);
			// An empty list makes the adapter's selected array null.
			adapter.setItems(new ArrayList<DirTreeNode>());
			adapter.notifyDataSetChanged();
		}
		else {
			moreButton.setEnabled(true);
			setEmptyVisible(false);
			ArrayList<DirTreeNode> nodes = new ArrayList<DirTreeNode>();
			for(String s : items) {
				String name = FileUtil.getFileName(s);
				DirTreeNode node = new DirTreeNode(name, 1, 0L);
				node.setPath(s);
				nodes.add(node);
			}
			attachDeviceNames(nodes);
			adapter.setItems(nodes);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Matches exact paths only. A partition root takes the partition's name, root + "/.private"
	 * takes the private-files label and root + "/shared_x9" takes the shared-files label. Other
	 * paths keep their names. The two special maps are used only for their keys.
	 */
	private void attachDeviceNames(ArrayList<DirTreeNode> nodes) {
		List<XL9XZBPartition> partitionDevices = XZBDeviceManager.getInstance().getPartitionDevicesByXZBId(device.getRouterId());
		HashMap<String, String> names = new HashMap<String, String>();
		HashMap<String, String> specialPrivateDirs = new HashMap<String, String>();
		HashMap<String, String> specialSharedDirs = new HashMap<String, String>();
		for(XL9XZBPartition dev : partitionDevices) {
			String name = dev.getPath();
			names.put(name, dev.getName());
			specialPrivateDirs.put(name +"/.private", "");
			specialSharedDirs.put(name +"/shared_x9", "");
		}		
		
		for(DirTreeNode node : nodes) {
			if(names.containsKey(node.getPath())) {
				node.setName(names.get(node.getPath()));
			}
			else if(specialPrivateDirs.containsKey(node.getPath())) {
				node.setName("私密文件");
			}
			else if(specialSharedDirs.containsKey(node.getPath())) {
				node.setName("共享文件");
			}
		}
	}
	
	private void setEmptyVisible(boolean empty) {
		if(empty) {
			emptyFolderLayout.setVisibility(View.VISIBLE);
		}
		else {
			emptyFolderLayout.setVisibility(View.GONE);
		}
	}
	
	private void setToolBarVisible(boolean show) {
		if(show) {
			// The toolbar is built only once; later calls with true show the existing toolbar again.
			if(toolBar == null) {
				toolBar = new ToolBarView(getActivity());
				toolBar.findItemView(0).setText(getString(R.string.str_mediumfile_removequickaccess));
				toolBar.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						toolBar.setItemEnabled(false, 0);
					}
				}, 1);
				toolBar.findItemView(0).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeSelectedDirs();
					}
				});
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT);
				bottomLayout.addView(toolBar, lp);
				toolBar.show((Animator.AnimatorListener) null);
			}
			else {
				// Cancels a hide animation that is still running before showing the toolbar again.
				toolBar.animate().cancel();
				bottomLayout.setVisibility(View.VISIBLE);
				toolBar.show((Animator.AnimatorListener) null);
			}
		}
		else {
			// The layout is made visible first so the hide animation can be seen; it becomes GONE
			// when the animation ends.
			bottomLayout.setVisibility(View.VISIBLE);
			if(!toolBarHidden && toolBar != null) {
				toolBarHidden = true;
				toolBar.animate().cancel();
				toolBar.hide(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						toolBarHidden = false;
						bottomLayout.setVisibility(View.GONE);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
			}
		}
	}
	
	/**
	 * The paths are read before exitEditMode, because setSelectMode(false) clears the selection.
	 */
	final void removeSelectedDirs() {
		String[] selectedDirs = adapter.getSelectedNames();
		AppPreferences.getInstance().removeQuickAccessDirs(device.getRouterId(), selectedDirs);
		exitEditMode();
		loadQuickAccessDirs();
	}
	
	final void enterEditMode() {
		if(!editMode) {
			moreButton.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.VISIBLE);
			editMode = true;
			// The toolbar must exist before setSelectMode(true), because that call notifies the
			// listener and updateSelectionUi uses toolBar.
			setToolBarVisible(true);
			adapter.setSelectMode(true);
			leftButton.setText(getActivity().getString(R.string.cancel));
			leftButton.setBackground(null);
		}
	}
	
	final void exitEditMode() {
		if(editMode) {
			moreButton.setVisibility(View.VISIBLE);
			selectAllButton.setVisibility(View.GONE);
			editMode = false;
			setToolBarVisible(false);
			adapter.setSelectMode(false);
			leftButton.setText("");
			leftButton.setBackgroundResource(R.drawable.topbar_back_white_btn_selector);
			// The title is reset here because leaving select mode does not notify the listener,
			// and updateSelectionUi had replaced the title.
			setTitleText("快速访问");
		}
	}
	
	private void setTitleText(String text) {
		titleView.setText(text);
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back press, so leaving edit mode does not also leave the
		// screen.
		if(editMode) {
			exitEditMode();
			return true;
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from preferences each time the fragment resumes, so entries stored while another
		// screen was in front are shown.
		loadQuickAccessDirs();
	}
}
