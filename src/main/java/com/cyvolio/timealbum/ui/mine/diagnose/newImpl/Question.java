/*
 * Pairs a question category with its list of items. DiagnoseServerConfigManager caches
 * solutionList under questionCategory.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

/**
 * 与服务器对应的实体对象
 */
public class Question extends EmptyHolder {

    public int questionCategory;// 问题类别

    public List<DiagnoseQuestionItem> solutionList;

}
