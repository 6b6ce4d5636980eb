/*
 * Passes Samba switch, query and password calls straight to a SambaModuleImpl that it creates
 * itself.
 */
package com.cyvolio.timealbum.ui.mine.samba;

public class SambaPresenter {

	private ISambaView mSambaView;
    private ISambaModule mSambaModule;

	public SambaPresenter(ISambaView view){
		this.mSambaView = view;
        // SambaModuleImpl makes a Handler on creation, so this presenter must be built on a Looper
        // thread, normally the main thread.
        mSambaModule = new SambaModuleImpl();
	}

    public void setSamba(SambaActivity.SetSambaCallback callback, int switchType){
        mSambaModule.setSamba(callback, switchType);
    }

    public void setSambaPwd(String sambaPwd, SambaActivity.SetSambaPwdCallback callback) {
        mSambaModule.setSambaPwd(sambaPwd, callback);
    }

}
