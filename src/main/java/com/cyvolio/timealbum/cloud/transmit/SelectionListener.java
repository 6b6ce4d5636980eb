package com.cyvolio.timealbum.cloud.transmit;

/**
 * Callbacks a transfer list sends its host about multi-select state and whether the edit bar
 * applies.
 */
public interface SelectionListener {
    /**
     * 选中列表状态变化回调
     * @param editing 是否进入多选模式
     * @param selectCount 当前选中目标数量
     * @param totalCount 当前列表总任务数
     * @param hasFailed 选中的任务中是否含有failed状态任务
     * @param hasRunning 选中的任务中是否含有running状态任务
     * @param hasAny 选中的任务中是否包括任务
     */
    void onSelectionChanged(boolean editing, int selectCount, int totalCount,
        boolean hasFailed, boolean hasRunning, boolean hasAny);

    /**
     * 多选状态UI变化回调
     * @param editModeSupported 是否支持多选操作
     * @param editing 是否正在多选状态
     */
    void onEditBarChanged(boolean editModeSupported, boolean editing);
}
