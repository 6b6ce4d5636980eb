/*
 * Models one step of a question flow: its category and index, the text shown, a left and a right
 * button, and a toast message. Each ButtonItem can point to the next DiagnoseQuestionItem, so
 * items link into a chain or tree that is followed button by button. A button can also flag that
 * the diagnosis should restart.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.a.EmptyHolder;

/**
 * 意见反馈的问题配置
 */
public class DiagnoseQuestionItem extends EmptyHolder {

    /**问题的类别*/
    public int questionCategory;
    /**问题的序号*/
    public int questionNumber;
    /**问题内容*/
    public String questionContent;
    /**问题左边的按钮*/
    public ButtonItem buttonItemLeft;
    /**问题右边的按钮*/
    public ButtonItem buttonItemRight;
    /**反馈提示内容*/
    public String toastMsg;


    /**
     * The target item is held by reference and may be null, in which case no next item is linked.
     */
    public static class ButtonItem extends EmptyHolder {

         /**按钮的内容*/
        public String buttonText;
        /**是否重新检测*/
        public boolean isRestartDiagnose;
        /**下一个检测问题*/
        public DiagnoseQuestionItem nextDiagnoseQuestionItem;

        public ButtonItem(){}

        public ButtonItem(String buttonText,boolean isRestartDiagnose ,DiagnoseQuestionItem nextDiagnoseQuestionItem){
            this.buttonText               = buttonText;
            this.isRestartDiagnose        = isRestartDiagnose;
            this.nextDiagnoseQuestionItem = nextDiagnoseQuestionItem;
        }

    }

    /**
     * The no-argument constructors leave every field at its default: zero, false or null.
     */
    public DiagnoseQuestionItem(){}

    public DiagnoseQuestionItem(
            int questionCategory,
            int questionNumber,
            String questionContent,
            ButtonItem buttonItemLeft,
            ButtonItem buttonItemRight,
            String toastMsg
    ){
        this.questionCategory = questionCategory;
        this.questionNumber   = questionNumber;
        this.questionContent  = questionContent;
        this.buttonItemLeft   = buttonItemLeft;
        this.buttonItemRight  = buttonItemRight;
        this.toastMsg         = toastMsg;
    }


}
