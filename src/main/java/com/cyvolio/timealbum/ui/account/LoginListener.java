/*
 * Adapts the member SDK's XLOnUserListener callbacks to a list of AccountStateListeners that
 * LoginHelper adds and removes. Each forwarded callback walks the list by index, skips null
 * entries and passes the SDK values on. The login-type callbacks call onLoginResult only when the
 * SDK supplies user info, and logout becomes onUserChanged. Callbacks that have nothing to forward
 * do nothing, and every method here returns false.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.member.XLHspeedCapacity;
import com.cyvolio.common.member.XLLixianCapacity;
import com.cyvolio.common.member.XLOnUserListener;
import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;
import java.util.List;

public class LoginListener implements XLOnUserListener {
    private final String TAG = LoginListener.class.getSimpleName();

    /**
     * A plain ArrayList accepts duplicates and nulls: a listener added twice is notified twice,
     * and removeListener drops only its first occurrence.
     */
    private List<AccountStateListener>listeners = new ArrayList<>();

    public void addListener(AccountStateListener accountStateListener) {
        listeners.add(accountStateListener);
    }

    public void removeListener(AccountStateListener accountStateListener){
        listeners.remove(accountStateListener);
    }

    @Override
    public boolean onHighSpeedCatched(int errorCode, XLUserInfo userInfo, XLHspeedCapacity capacity, Object userData, int deay) {
        if(listeners != null){
            // size() is read on each pass, so a listener added during dispatch is also called in
            // the same pass.
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    listeners.get(i).onHspeedCapacityLoaded(errorCode,userInfo,capacity,userData,deay);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onLixianCatched(int errorCode, XLUserInfo userInfo, XLLixianCapacity capacity, Object userData, int delay) {
        if(listeners != null){
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    listeners.get(i).onLixianCapacityLoaded(errorCode,userInfo,capacity,userData,delay);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onUserActivated(int errorCode, XLUserInfo userInfo, Object userData, String sessionId, int delay) {
        return false;
    }

    @Override
    public boolean onUserInfoCatched(int errorCode, List<XLUserInfo.USERINFOKEY> keys, XLUserInfo userInfo, Object userData, int delay) {
        if(listeners != null){
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    // The keys list and the delay are dropped; listeners get only the code, the
                    // user info and the user data.
                    listeners.get(i).onUserInfoLoaded(errorCode,userInfo,userData);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onUserLogin(int errorCode, XLUserInfo userInfo, Object userData, String sessionId, int businessType) {
        // A null userInfo reaches no listener, whatever errorCode says.
        if(userInfo != null){
            dispatchLogin(errorCode, userInfo, userData);
        }
        return false;
    }

    private void dispatchLogout(int errorCode, Object userData){
        if(listeners != null){
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    // Logout is reported as onUserChanged with the SDK code and user data; the
                    // SDK's user info is not passed on.
                    listeners.get(i).onUserChanged(errorCode,userData);
                }
            }
        }
    }

    private void dispatchLogin(int errorCode, XLUserInfo userInfo, Object userData){
        if(listeners != null){
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    // onUserLogin, onUserSessionidLogin and onUserThirdLogin all end here, so
                    // listeners can tell the paths apart only through userData.
                    listeners.get(i).onLoginResult(errorCode, userInfo, userData);
                }
            }
        }
    }

    @Override
    public boolean onUserLogout(int errorCode, XLUserInfo userinfo, Object userData, int businessType) {
        dispatchLogout(errorCode, userData);
        return false;
    }

    @Override
    public boolean onUserPing(int errorCode, Object userData, String sessionId, int delay) {
        return false;
    }

    @Override
    public boolean onUserPreVerifyedCode(int errorCode, Object userData, String sessionId, int businessType) {
        return false;
    }

    @Override
    public boolean onUserQRCodeLogin(int errorCode, XLUserInfo userInfo, Object userData, String sessionId, int businessType) {
        // QR-code, token and activation results are not forwarded, so listeners see nothing from
        // those logins.
        return false;
    }

    @Override
    public boolean onUserQRCodeLoginAuth(int errorCode, Object userData, String sessionId, int businessType) {
        return false;
    }

    @Override
    public boolean onUserSessionidLogin(int errorCode, String accountId, XLUserInfo userInfo, Object userData, int businessType) {
        if(userInfo != null){
            dispatchLogin(errorCode, userInfo, userData);
        }
        return false;
    }



    /**
     * LoginHelper calls this before a username, auto or session login; each listener gets
     * refreshState.
     */
    public boolean notifyLoginStart() {
        if(listeners != null){
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    listeners.get(i).refreshState();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onUserThirdLogin(int errorCode, XLUserInfo userInfo, int loginType, Object userData, String accountId, int businessType) {
        XLLog.d(TAG, "onUserThirdLogin errorCode = "+errorCode);

        if(userInfo != null){
            dispatchLogin(errorCode, userInfo, userData);
        }

        return false;
    }

    @Override
    public boolean onUserTokenLogin(int errorCode, XLUserInfo userInfo, Object userData,String tokenId, int delay) {
        return false;
    }

    @Override
    public boolean onUserVerifyCodeUpdated(int errorCode,String codeid,int codeType,byte[] imagedata,Object userData,int delay) {
        if(listeners != null){
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    // Every argument, including the raw image bytes, goes to the listeners
                    // unchanged.
                    listeners.get(i).onVerifyCodeUpdated(errorCode,codeid,codeType,imagedata,userData,delay);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onUserVerifyedCode(int errorCode, Object userData, String sessionId, int businessType) {
        return false;
    }

    @Override
    public boolean onUserSuspended(int err) {
        if(listeners != null){
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    // Suspension maps to onErrorCode and resumption to onStatusChanged, each with
                    // the SDK's code.
                    listeners.get(i).onErrorCode(err);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onUserResumed(int err) {
        if(listeners != null){
            for(int i = 0; i < listeners.size(); i++){
                if(listeners.get(i) != null){
                    listeners.get(i).onStatusChanged(err);
                }
            }
        }

        return false;
    }

    @Override
    public boolean onUserGetQRCode(int errorCode, String qrCodeId, byte[] image, Object userData, String sessionId, int businessType) {
        return false;
    }
}
