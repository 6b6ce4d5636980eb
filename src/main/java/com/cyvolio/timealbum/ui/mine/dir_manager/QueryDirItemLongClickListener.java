/*
 * Turns a long press on a row into the start of multi-select editing: it sets the private or
 * public action to match the item, enters edit mode, selects the row and refreshes the title
 * count, select-all button and quick access text.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.DimenUtil;

class QueryDirItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MineQueryDirActivity motherActivity;

    QueryDirItemLongClickListener(MineQueryDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Works below root or when a start path was given, outside select and bt mode; the press
        // is consumed either way.
        if ((!motherActivity.isRootLevel() || motherActivity.hasStartPath) && !motherActivity.dirAdapter.isSelectMode() && !motherActivity.isBtMode) {
            String label = motherActivity.dirNodes.get(position).getLabel();
            // A label containing .private anywhere sets operationMode 1 and offers set_public; any
            // other sets 0 and offers set_private, each with its icon above the text.
            if (label.indexOf(".private") > -1) {
                motherActivity.operationMode = 1;
                motherActivity.privateItemView.setText(motherActivity.getString(R.string.set_public));
                Drawable drawable = motherActivity.getResources().getDrawable(R.drawable.btn_public_selector);
                motherActivity.privateItemView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                motherActivity.privateItemView.setCompoundDrawablePadding(DimenUtil.dpToPx(motherActivity, 2.0F));
            } else {
                motherActivity.operationMode = 0;
                motherActivity.privateItemView.setText(motherActivity.getString(R.string.set_private));
                Drawable drawable = motherActivity.getResources().getDrawable(R.drawable.btn_private_selector);
                motherActivity.privateItemView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                motherActivity.privateItemView.setCompoundDrawablePadding(DimenUtil.dpToPx(motherActivity, 2.0F));
            }

            motherActivity.enterEditMode();
            DirChildrenAdapter.ViewHolder holder = (DirChildrenAdapter.ViewHolder) view.getTag();
            // Edit mode comes before the toggle, so the row joins selectedNodes and the title
            // counts it; one press with nothing selected gives 1.
            motherActivity.dirAdapter.toggleSelection(holder, position);
            String title = String.format(motherActivity.getString(R.string.str_selected_file), new Object[]{Integer.valueOf(motherActivity.selectedNodes.size())});
            motherActivity.titleView.setText(title);
            motherActivity.setOperationBarVisible(true);
            // Reads 全不选 only when every node is selected, such as a one-item folder after the
            // first press.
            if (motherActivity.selectedNodes.size() == motherActivity.dirNodes.size()) {
                motherActivity.rightButton.setText("全不选");
            } else {
                motherActivity.rightButton.setText("全选");
            }
            motherActivity.refreshQuickAccessText();
        }

        return true;
    }
}
