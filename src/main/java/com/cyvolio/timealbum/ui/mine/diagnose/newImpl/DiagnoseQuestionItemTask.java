/*
 * Fetches the diagnose question config with an HTTP GET and passes the outcome to a
 * QuestionConfigCallback. The response body goes through an RxJava pipeline: ConfigParseFunc runs
 * on the io scheduler, then ConfigLoadAction or ConfigErrorAction runs on the Android main thread.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.tools.UrlConfig;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈问题配置请求
 */
public class DiagnoseQuestionItemTask extends ApiRequest {

    private static final String TAG = DiagnoseQuestionItemTask.class.getSimpleName();

    QuestionConfigCallback callback;

    public DiagnoseQuestionItemTask(){}

    public DiagnoseQuestionItemTask(QuestionConfigCallback callback){
        this.callback = callback;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return UrlConfig.problemDiagnoseConfigUrl;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String json) {
        // The subscribe call starts the chain. Because of subscribeOn, the map step runs off the
        // calling thread. Anything thrown in the map step goes to ConfigErrorAction instead of the
        // success action.
        rx.Observable.just(json)
                .subscribeOn(Schedulers.io())
                .map(new ConfigParseFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConfigLoadAction(this), new ConfigErrorAction(this));
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        // When the callback is null, as the no-argument constructor leaves it, a network failure
        // reports nothing. Both branches send the same fixed message.
        try {
            if (callback != null) {
                callback.onFailure("\u672a\u83b7\u53d6\u5230\u914d\u7f6e\u6587\u4ef6");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("\u672a\u83b7\u53d6\u5230\u914d\u7f6e\u6587\u4ef6");
            }
        }
    }


    public interface QuestionConfigCallback {

        void onSuccess(List<Question> questions);

        void onFailure(String errorMsg);

    }



}
