/*
 * Holds a parsed question-config reply: a list of Question entries, each pairing a category with
 * its items.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

/**
 * 意见反馈问题配置
 */
public class DiagnoseQuestionConfigResponse extends EmptyHolder {

    public List<Question> questions;

}
