/*
 * Callback through which callers receive a public-network reply.
 */
package com.cyvolio.timealbum.dev.net;

/*
* 请求返回后提供给上层用户的接口
*/
public interface XLPublicNetListener {
    void onResult(XLPublicNetReply result);
}
