/*
 * Runnable that selects a fixed row, given at construction, in the fragment's list when it runs.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

/**
 * 将列表滚动到指定位置
 */
class FileListScrollRunnable implements Runnable{
    final FileListFragment fragment;
    final int position;
    FileListScrollRunnable(FileListFragment fragment,int position){
        this.fragment=fragment;
        this.position=position;
    }
    @Override
    public void run() {
        fragment.listView.setSelection(position);
    }
}
