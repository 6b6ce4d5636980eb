/*
 * Defines what each tab fragment of the cache screen must provide, so the activity can switch edit
 * mode, refresh lists and ask about selection the same way on every tab. TASK_LIST_KEY is a key
 * string shared with subclasses.
 */
package com.cyvolio.timealbum.ui.cache;

import com.cyvolio.timealbum.ui.TABaseFragment;

/**缓存界面Fragment基类*/
public abstract class CacheFragmentModule extends TABaseFragment {
    
	protected static final String TASK_LIST_KEY = "TaskInfoList";
	
	
    /** 切换选择模式*/
    public abstract void setEditMode(boolean editMode);
    
    /** 进入编辑模式*/
    public abstract void enterEditMode();
    
    /** 更新列表*/
    public abstract void refreshList();

    /** 退出选择模式*/
    public abstract void exitEditMode();
    
    /** 是否全部选中*/
    public abstract boolean isAllSelected();
}
