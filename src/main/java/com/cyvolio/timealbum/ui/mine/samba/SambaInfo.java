/*
 * A mutable holder of Samba state: whether the share and its password are switched on, plus the
 * share name and password. The constructors are private, so instances come only from the two
 * static factories, one with defaults and one with all four values. equals compares all four
 * fields by value.
 */
package com.cyvolio.timealbum.ui.mine.samba;

public class SambaInfo {

	private boolean isSambaTurnOn;
    private boolean isSambaPwdTurnOn;
    /**
     * Defaults to "", so an instance from createSambaInfo can be compared at once. equals calls
     * equals on both name and password, so neither may be null when compared.
     */
    private String sambaName = "";
    private String sambaPwd = "";

    private SambaInfo(boolean isSambaTurnOn, boolean isSambaPwdTurnOn, String sambaName, String sambaPwd) {
        this.isSambaTurnOn = isSambaTurnOn;
        this.isSambaPwdTurnOn = isSambaPwdTurnOn;
        this.sambaName = sambaName;
        this.sambaPwd = sambaPwd;
    }
    
    private SambaInfo(){
    	
    }
    
    public static SambaInfo createSambaInfo(){
    	return new SambaInfo();
    }

    public static SambaInfo createSambaInfoWithData(boolean isSambaTurnOn, boolean isSambaPwdTurnOn,
                                                    String sambaName, String sambaPwd){
        return new SambaInfo(isSambaTurnOn, isSambaPwdTurnOn, sambaName, sambaPwd);
    }
    
    public boolean isSambaTurnOn() {
		return isSambaTurnOn;
	}

	public void setIsSambaTurnOn(boolean isSambaTurnOn) {
		this.isSambaTurnOn = isSambaTurnOn;
	}

	public boolean isSambaPwdTurnOn() {
		return isSambaPwdTurnOn;
	}

	public void setIsSambaPwdTurnOn(boolean isSambaPwdTurnOn) {
		this.isSambaPwdTurnOn = isSambaPwdTurnOn;
	}

	public String getSambaName() {
		return sambaName;
	}

	public void setSambaName(String sambaName) {
		this.sambaName = sambaName;
	}

	public String getSambaPwd() {
		return sambaPwd;
	}

	public void setSambaPwd(String sambaPwd) {
		this.sambaPwd = sambaPwd;
	}

    @Override
    public boolean equals(Object obj) {

        boolean isEqual = false;
        // A null obj already fails instanceof, so the null test only makes it explicit.
        if (obj == null || !(obj instanceof SambaInfo)){
            return isEqual;
        }

        SambaInfo info = (SambaInfo) obj;
        return info.isSambaTurnOn == this.isSambaTurnOn && info.isSambaPwdTurnOn == this.isSambaPwdTurnOn
                && info.sambaName.equals(this.sambaName) && info.sambaPwd.equals(this.sambaPwd) ? true : false;
    }
}
