/*
 * Lets the user pick folders on the current device to scan, browsing them through a
 * ScanDirFragmentStack that gets a fragment for each opened folder, and returns the chosen paths
 * as an activity result. start() passes in the previously chosen paths, initData copies them into
 * initialPaths and selectedPaths, and fragments change selectedPaths through the
 * ScanDirSelectCallback methods. Each change drops paths nested under another selected path, and
 * OK is enabled only while the selection differs from the initial one. pathStack mirrors the
 * opened folders for the breadcrumb bar. Back navigation pops a level first and asks about changes
 * only when leaving the screen.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ScanDirSelectActivity extends TABaseActivity implements View.OnClickListener, ScanDirSelectCallback {

    HorizontalScrollView scrollView;
    private LinearLayout currentPathContainer;
    private View topLayout;
    private Button selectAllButton;
    private Button okButton;

    //已打开的目录，用于显示当前路径
    LinkedList<RemoteFile> pathStack = new LinkedList<>();

    /**
     * Fragment stack for the browsed levels. The root is pushed with a null path in initData, and
     * each openItem pushes one more level, so it always holds one more level than pathStack.
     */
    private ScanDirFragmentStack pathBrowser;
    /**
     * Paths passed in by start(); fixed after initData and used only to decide whether the
     * selection has changed.
     */
    private Set<String> initialPaths;
    /**
     * Live selection shared with fragments through getSelectedPaths; newSelection keeps it free of
     * paths lying under another entry.
     */
    private Set<String> selectedPaths = new HashSet<>();

    /**
     * Null and empty paths are dropped. The extra is left out entirely when the list is null or
     * empty, and initData then starts with no selection.
     */
    public static void start(Activity activity, List<String> selectedPaths, int requestCode) {
        Intent intent = new Intent(activity, ScanDirSelectActivity.class);
        if (selectedPaths != null && selectedPaths.size() > 0) {
            ArrayList<CharSequence> arrayList = new ArrayList<>();
            for (String path: selectedPaths) {
                if (!TextUtils.isEmpty(path)) {
                    arrayList.add(path);
                }
            }
            intent.putCharSequenceArrayListExtra("selectedPaths", arrayList);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scandir_select);

        // initViews must run first because initData disables okButton.
        initViews();
        initData();
    }

    private void initViews() {
        topLayout = ButterKnife.findById(this, R.id.top_layout);
        scrollView = (HorizontalScrollView) ButterKnife.findById(this, R.id.scrollview);
        currentPathContainer = (LinearLayout) ButterKnife.findById(this, R.id.current_path_container);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("选择扫描路径");
        findViewById(R.id.left_btn).setOnClickListener(this);
        selectAllButton = (Button) findViewById(R.id.right_btn);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText("全选");
        selectAllButton.setOnClickListener(this);

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        List<CharSequence> selected = intent.getCharSequenceArrayListExtra("selectedPaths");
        initialPaths = new HashSet<>();
        // A missing extra leaves both sets empty.
        if (selected != null) {
            for (CharSequence path : selected) {
                if (path != null) {
                    initialPaths.add(path.toString());
                }
            }
        }

        selectedPaths = new HashSet<>();
        selectedPaths.addAll(initialPaths);

        // The selection equals the initial paths at this point, so OK starts disabled.
        okButton.setEnabled(false);

        pathBrowser = new ScanDirFragmentStack(this, R.id.fl_container);
        // The root level has a null path; later levels are pushed by openItem.
        pathBrowser.pushFragment(null);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                handleBack();
                break;
            }
            case R.id.right_btn: {
                pathBrowser.getCurrentFragment().toggleSelectAll();
                break;
            }
            case R.id.btn_ok: {
                confirmSelection();
                break;
            }
        }
    }

    /**
     * Back goes from the innermost handler outward: the current fragment may consume the key, and
     * if it does not, popFragment is tried. A true result is taken as leaving the screen, while
     * false means one level was removed, so the top breadcrumb entry is dropped to match.
     */
    final void handleBack() {
        if (!pathBrowser.getCurrentFragment().onBackKey()) {
            if (pathBrowser.popFragment()) {
                // Equal sizes plus containsAll means the sets are equal. For example, initial {a,
                // b} and selected {a, c} have the same size but fail containsAll, so the
                // keep-or-discard dialog appears.
                if (selectedPaths.size() == initialPaths.size() && selectedPaths.containsAll(initialPaths)) {
                    finish();
                } else {
                    DialogUtil.showTwoButtonDialog(this, "提示", "您选择的目录已更改，是否保留更改后的目录？", "不保留", "保留"
                            , new FinishDialogListener(this), new ConfirmExitDialogListener(this));
                }
            } else {
                // poll removes the head, which is the entry openItem pushed most recently.
                pathStack.poll();
                refreshPathBar();
            }
        }
    }

    /**
     * Returns the selection as a CharSequence list under the same key start() uses, skipping empty
     * paths, then finishes with RESULT_OK.
     */
    final void confirmSelection() {
        Intent intent = new Intent();
        ArrayList<CharSequence> al = new ArrayList<>();
        for (String path : selectedPaths) {
            if (!TextUtils.isEmpty(path)) {
                al.add(path);
            }
        }
        intent.putCharSequenceArrayListExtra("selectedPaths", al);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * This only relabels the select-all button; fragments call it with the select-all or
     * deselect-all label.
     */
    @Override
    public void showLoading(String label) {
        selectAllButton.setText(label);
    }

    /**
     * Every change goes through newSelection, so nested paths are pruned and the OK state is
     * refreshed.
     */
    @Override
    public void selectPath(String path) {
        selectedPaths.add(path);
        newSelection();
    }

    @Override
    public void deselectPath(String path) {
        selectedPaths.remove(path);
        newSelection();
    }

    /**
     * Returns the field itself, so fragments see later changes without asking again.
     */
    @Override
    public Set<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * The fragment is pushed before the breadcrumb grows; the root fragment has no breadcrumb
     * entry, which keeps the fragment stack one level deeper than pathStack.
     */
    @Override
    public void openItem(RemoteFile path) {
        if (pathBrowser != null) {
            pathBrowser.pushFragment(path.getPath());
        }
        pathStack.push(path);
        refreshPathBar();
    }

    /**
     * Rebuilds the whole breadcrumb each time. push adds at the head, so counting down from the
     * last index shows the oldest folder first: after opening A then B the list is [B, A] and the
     * bar reads A, B.
     */
    private void refreshPathBar() {
        currentPathContainer.removeAllViews();
        if (pathStack.isEmpty()) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            for (int i = pathStack.size() - 1; i >= 0; i--) {
                TextView pathTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.mine_download_cur_path_item, currentPathContainer, false);
                pathTextView.setText(pathStack.get(i).getName());
                pathTextView.setTag(pathStack.get(i));
                // The tag carries the RemoteFile so the click listener knows which level was
                // tapped.
                pathTextView.setOnClickListener(new PathNavigateListener(this));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.leftMargin = DimenUtil.dpToPx(5.0F);
                params.rightMargin = DimenUtil.dpToPx(5.0F);
                currentPathContainer.addView(pathTextView, params);
            }
        }

        // Posted 10 ms later so it runs after the new views have been added to the container.
        new Handler().postDelayed(new ScrollToEndRunnable(this), 10);
    }

    /**
     * Drops every path lying under another selected path. With {/a, /a/b, /ab}, /a/b is removed
     * because it starts with "/a/", while /ab stays. Matches are collected first and removed
     * afterwards, because removing from a HashSet while iterating it throws
     * ConcurrentModificationException. The check is quadratic in the selection size.
     */
    private Set<String> newSelection() {
        Set<String> matched = new HashSet<>();
        for (String outer : selectedPaths) {
            for (String inner : selectedPaths) {
                if (!outer.equals(inner) && outer.startsWith(inner + "/")) {
                    matched.add(outer);
                    break;
                }
            }
        }
        selectedPaths.removeAll(matched);

        // OK is enabled only when the selection differs from the initial paths, so undoing every
        // change disables it again.
        if (selectedPaths.size() == initialPaths.size() && selectedPaths.containsAll(initialPaths)) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
        XLLog.e(TAG, "已选目录：" + selectedPaths);
        return selectedPaths;
    }


}
