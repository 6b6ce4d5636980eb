/*
 * Paged list of XLFile items: callers read by position, load more with loadBehind until reachTail,
 * refresh, and attach or detach FileCollectionListener instances.
 */
package com.cyvolio.timealbum.common;

import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.helper.XLFileCollection;

public interface XLFileCollectionInf {
    XLFile getFile(int position);
    int getFileCount();
    boolean loadBehind();   // 加载更多，成功返回true，失败返回false
    boolean isLoadingData();
    boolean reachTail();
    boolean refresh();
    void removeFile(long fileid);
    void attachListener(XLFileCollection.FileCollectionListener listener);
    void detachListener(XLFileCollection.FileCollectionListener listener);


}
