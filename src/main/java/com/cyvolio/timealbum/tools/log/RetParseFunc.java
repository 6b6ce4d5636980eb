/*
 * Map step that turns the raw body of the set-log-level request into its integer ret field.
 */
package com.cyvolio.timealbum.tools.log;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

class RetParseFunc implements Func1 {

    final SetLogConfigRequestTask task;

    RetParseFunc(final SetLogConfigRequestTask task) {
        this.task = task;
    }

    @Override
    public Object call(Object o) {
        return parseRet((String) o);
    }

    public Integer parseRet(String val){
        // Starts at -1 and stays -1 when the body is not JSON or has no integer ret, because the
        // exception is swallowed.
        Integer ret = -1;
        try {
            JSONObject retObj = new JSONObject(val);
            ret = retObj.getInt("ret");
        } catch (JSONException e) {
        }
        return ret;
    }
}
