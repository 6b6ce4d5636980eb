/*
 * Keeps one shared cache that maps a question category to its list of DiagnoseQuestionItem.
 * requestConfig sends the remote config request with a QuestionConfigListener bound to this
 * manager. cacheQuestions fills the map, and getQuestionItems and getQuestionItem read it. Until
 * something is cached, every lookup returns null. readDefaultConfig separately loads the bundled
 * config text from the assets folder.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈问题配置管理类
 */
public class DiagnoseServerConfigManager {

    private static final String TAG = DiagnoseServerConfigManager.class.getSimpleName();

    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private static DiagnoseServerConfigManager instance = new DiagnoseServerConfigManager();

    //缓存的数据
    private Map<Integer, List<DiagnoseQuestionItem>> questionMap = new HashMap<Integer, List<DiagnoseQuestionItem>>();


    public static DiagnoseServerConfigManager getInstance(){
        return instance;
    }



    /**
     * 请求服务器配置
     */
    public void requestConfig(){
        QuestionConfigListener callback = new QuestionConfigListener(this);
        new DiagnoseQuestionItemTask(callback).send();
    }




    /**
     * 读取默认配置(assets目录config文件)
     * @return 配置内容
     */
    public String readDefaultConfig(){
        String defaultDiagnoseConfigStr = "";

        try (InputStreamReader inputStreamReader = new InputStreamReader(TimeAlbumApplication.getInstance().getResources().getAssets().open("diagnose.config"));
             BufferedReader br = new BufferedReader(inputStreamReader)) {

            StringBuilder content = new StringBuilder();
            String mimeTypeLine = null;

            // readLine strips line breaks and they are not added back, so lines "a" and "b" come
            // out as "ab". If opening or reading throws an IOException, the empty string is
            // returned.
            while ((mimeTypeLine = br.readLine()) != null) {

                content.append(mimeTypeLine);

            }

            defaultDiagnoseConfigStr = content.toString();

            XLLog.d(TAG, "defaultDiagnoseConfigStr--->" + defaultDiagnoseConfigStr);


        } catch (IOException e) {
            e.printStackTrace();
        }

        return defaultDiagnoseConfigStr;
    }




    /**
     * 获取当前问题对象
     */
    public DiagnoseQuestionItem getQuestionItem(int categoryQuestion,int categoryQuestionNum){
        List<DiagnoseQuestionItem> items = getQuestionItems(categoryQuestion);
        // categoryQuestionNum must be within the list's bounds, or List.get throws
        // IndexOutOfBoundsException. A category that is not cached yields null.
        DiagnoseQuestionItem quesionItem = items != null ? items.get(categoryQuestionNum):null;
        return quesionItem;
    }

    /**
     * 获取当前问题集合
     */
    public List<DiagnoseQuestionItem> getQuestionItems(int categoryQuestion){
        return questionMap.get(categoryQuestion);
    }

    void cacheQuestions(List<Question> questions) {

        // A later Question with the same category replaces the earlier list. A null questions
        // argument throws NullPointerException.
        for(Question question:questions){
            questionMap.put(question.questionCategory, question.solutionList);
        }

    }

}
