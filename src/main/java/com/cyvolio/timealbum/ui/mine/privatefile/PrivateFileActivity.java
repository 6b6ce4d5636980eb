/*
 * Browses private folders on the connected device as a list with a back stack. Listings are
 * requested through presenter.submitPartition and arrive in showChildren, which pushes each one on
 * dirStack and extends currentPath; going back pops both. fileNodes and selectedNodes are shared
 * by reference with PrivateFileAdapter and the listener classes, so they are always changed in
 * place and followed by notifyDataSetChanged. Selection mode turns the title buttons into
 * select-all and cancel and shows the edit bar.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.view.RotateImageView;
import com.cyvolio.timealbum.ui.view.TitleBarView;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PrivateFileActivity extends
        TABaseActivity implements PrivateFileView {

    private ListView fileList;
    private TitleBarView titleBar;
    private RotateImageView loadingView;
    private View emptyView;
    private LinearLayout editBar;

    private Button leftButton;
    private Button rightButton;

    private ToolBarView toolBar;
    private TextView downloadText;
    private TextView setPublicText;
    private TextView deleteText;

    /**
     * Package-private so the listener classes can read and change them.
     */
    PrivateFileAdapter adapter;
    PrivateFilePresenter presenter;
    /**
     * Full device path of the shown directory; a root listing replaces it with that listing's own
     * path.
     */
    String currentPath;
    /**
     * Name of the folder last clicked, set by ItemClickListener before it submits the folder.
     */
    String selectedName;
    /**
     * 当前可见部分表示的节点
     */
    List<XLDirChildren.DirTreeNode> fileNodes;
    /**
     * 被选中的节点
     */
    List<XLDirChildren.DirTreeNode> selectedNodes = new ArrayList<>();

    /**
     * Used as a stack at its head through push, pop and peek. The bottom entry is the root
     * listing, so a size of one or less means the root.
     */
    private LinkedList<XLDirChildren> dirStack = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privatefile);
        initViews();
        initListeners();
    }

    private void initViews() {
        fileList = (ListView) findViewById(R.id.lv_privatefile);
        titleBar = (TitleBarView) findViewById(R.id.privatefile_topbar);
        loadingView = (RotateImageView) findViewById(R.id.privatefile_loading);
        emptyView = findViewById(R.id.ll_privatefile_empty_folder);
        editBar = (LinearLayout) findViewById(R.id.ll_privatefile_edit);

        leftButton = titleBar.getLeftButton();
        rightButton = titleBar.getRightButton();
        // Must come after editBar is found, because ensureToolBar adds the toolbar to it, and
        // before findItemView below.
        ensureToolBar();

        // Indexes 0, 1 and 2 follow the order of the addButtonByRes calls in ensureToolBar.
        downloadText = toolBar.findItemView(0);
        setPublicText = toolBar.findItemView(1);
        deleteText = toolBar.findItemView(2);

        presenter = new PrivateFilePresenter(this);
        fileNodes = new ArrayList<>();
        // The adapter keeps these same list objects; assigning new lists to these fields instead
        // of mutating them would leave the adapter showing the old ones.
        adapter = new PrivateFileAdapter(this, fileNodes, fileList, selectedNodes);
        fileList.setAdapter(adapter);

        loadRoot();
    }

    private void loadRoot() {
        // An empty path with a null name marks the root request; showChildren treats a null name
        // as the root.
        presenter.submitPartition("", null);
    }

    private void initListeners() {
        fileList.setOnItemClickListener(new ItemClickListener(this));
        fileList.setOnItemLongClickListener(new ItemLongClickListener(this));

        // The title bar buttons share one listener
        ToolbarClickListener toolbarClickListener =
                new ToolbarClickListener(this);

        downloadText.setOnClickListener(new DownloadClickListener(this));
        setPublicText.setOnClickListener(new SetPublicClickListener(this));
        deleteText.setOnClickListener(new DeleteClickListener(this));
        leftButton.setOnClickListener(toolbarClickListener);
        rightButton.setOnClickListener(toolbarClickListener);
    }

    /**
     * 进入多选状态
     */
    final void enterEditMode() {
        // ToolbarClickListener and ItemClickListener read this flag to choose between selecting
        // and navigating.
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.color.white);
        leftButton.setText(getString(R.string.str_btn_selectall));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.color.white);
        rightButton.setText(getString(R.string.str_btn_selectcancel));
        editBar.setVisibility(View.VISIBLE);
    }

    /**
     * 退出多选状态
     */
    private void exitEditMode() {
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        leftButton.setText("");
        rightButton.setBackgroundResource(R.drawable.topbar_edit_selector);
        // Outside selection mode the right button is hidden, so its clicks cannot reach
        // ToolbarClickListener.
        rightButton.setVisibility(View.GONE);
        rightButton.setText("");
        editBar.setVisibility(View.GONE);
    }

    /**
     * 确保ToolBarView对象存在
     */
    public View ensureToolBar() {
        // Built once; later calls return the same instance.
        if (toolBar != null) {
            return toolBar;
        }

        toolBar = new ToolBarView(this);
        toolBar.addButtonByRes(R.string.download_to_phone, R.drawable.btn_download_selector);
        toolBar.addButtonByRes(R.string.str_btn_privatefile_edit_setpublic, R.drawable.btn_download_selector);
        toolBar.addButtonByRes(R.string.delete, R.drawable.btn_delete_selector);
        editBar.addView(toolBar);
        toolBar.show(null);
        return toolBar;
    }

    final void onDownloadClick() {

    }

    /**
     * 删除已选节点
     */
    final void deleteSelected() {
        // removeAll matches by equals, and only the displayed list changes here.
        fileNodes.removeAll(selectedNodes);
        selectedNodes.clear();
        adapter.notifyDataSetChanged();
    }

    final void onSetPublicClick() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In selection mode the Back key only leaves selection mode. Otherwise the default
        // handling runs; it does not pop directories, which only handleBack does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (adapter.isSelectionMode()) {
                exitEditMode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理返回事件，在子目录时后退到上一级目录，在根目录时退出
     */
    final void handleBack() {
        // At the root, leaving the directory tree means leaving the screen.
        if (isAtRoot()) {
            onBackPressed();
        } else {
            popDirectory();
        }
    }

    @Override
    public void showProgress() {
        loadingView.show();
    }

    @Override
    public void hideProgress() {
        loadingView.hide();
    }

    @Override
    public void showMessage(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按照给定的数据模型显示目录文件
     * @param children 目录内容
     * @param partitionName 进入的目录名，为空时表示根目录
     */
    @Override
    public void showChildren(XLDirChildren children, String partitionName) {
        // On failure the stack, currentPath and the shown list are all left as they were.
        if (children.getResultCode() != 0) {
            Toast.makeText(this, "获取文件信息失败", Toast.LENGTH_SHORT).show();
        } else {
            // A null or empty name means the root, and currentPath is replaced by the returned
            // path. Otherwise the name is appended: "/a" with "b" gives "/a/b", and from the root,
            // whose folders are entered in their private area (see ItemClickListener),
            // "/a/b/.private/<user>(<id>)".
            if (partitionName == null || partitionName.isEmpty()) {
                currentPath = children.getPath();
                // Every root load pushes another entry, so reloading the root grows the stack.
                dirStack.push(children);
            } else {
                // Append the partition to current dir
                // And add to stack
                currentPath = currentPath + "/" +  partitionName + (isAtRoot() ? "/.private/"
                        + LoginHelper.getInstance().getUserInfo().getUserName() + "(" + LoginHelper.getInstance().getUserInfo().getUserId() + ")" : "");
                // Stored on the listing so popDirectory knows how many characters to strip and
                // updateTitle can show it. isAtRoot is tested before the push, so the private
                // suffix is added only when leaving the root.
                children.setPartitionName(partitionName);
                dirStack.push(children);
            }
            XLLog.d("mLvFiles.getFirstVisiblePosition", "" + fileList.getFirstVisiblePosition());
            displayChildren(children, false);
        }
    }

    /**
     * 显示目录内容
     * @param children
     * @param accordWithListPosition 未使用
     */
    private void displayChildren(XLDirChildren children, boolean accordWithListPosition) {
        // At the root the title is a fixed string, not the partition name.
        updateTitle(children.getPartitionName());
        // Update UI elements

        if (children.getNodes() == null || children.getNodes().size() == 0) {
            // Null and empty node lists both show the empty view; the list is still cleared below.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Cleared and refilled in place because the adapter holds this exact list.
        fileNodes.clear();
        if (children.getNodes() != null) {
            fileNodes.addAll(children.getNodes());
        }
        adapter.notifyDataSetChanged();
    }

    private void updateTitle(String curPartition) {
        // After a push, the root listing alone on the stack still counts as root.
        if (isAtRoot()) {
            titleBar.getTitleText().setText(this.getResources().getString(
                    R.string.mine_query_dir_root_dir));
        } else {
            titleBar.getTitleText().setText(curPartition);
        }
    }

    private void popDirectory() {
        // Strips "/" plus the popped name. For example, "/a/b" popping "b" keeps the first 4 - 1 -
        // 1 = 2 characters, giving "/a". Back at the root, the root listing's path is taken again.
        if (!isAtRoot()) {
            XLDirChildren popedDirchildren = dirStack.pop();
            String popedPartition = popedDirchildren.getPartitionName();
            // isAtRoot is tested after the pop, so on returning to the root the path is reset
            // rather than trimmed. Trimming "/a/b/.private/<user>(<id>)" by "b" would not remove
            // the private suffix.
            currentPath = isAtRoot() ? dirStack.peek().getPath() :
                    currentPath.substring(0, currentPath.length() - popedPartition.length() - "/".length());
            // Shows the listing kept on the stack without querying the device again.
            displayChildren(dirStack.peek(), true);
        }
    }

    final boolean isAtRoot() {
        // Zero entries, before the first listing arrives, also count as root.
        return dirStack.size() <= 1;
    }
}
