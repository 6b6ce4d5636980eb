/*
 * Carries a name, URL, optional description and an integer type, with an error code kept in its
 * own field whose accessors override the base ones.
 */
package com.cyvolio.timealbum.event;

public class TypedInfoEvent extends BaseEvent {
        
    /**
     * Nothing in this class checks type against these values.
     */
    public static interface StatusCodes {
        int STATE_NONE   = 0;
        int STATE_RUNNING= 1;
        int STATE_PAUSED = 2;
        int STATE_DONE   = 3;
    }
    
	private int errorCode = 0;
	private String name;
	private String url;
    private String description;
    /**
     * Neither constructor sets it, so it is 0 until setType is called.
     */
    private int type;

	public TypedInfoEvent(int errorCode, String url, String name) {
		this.errorCode = errorCode;
		this.name = name;
		this.url = url;
	}
	
	/**
	 * Same as the three-argument form, but also stores a description, which otherwise stays null.
	 */
	public TypedInfoEvent(int errorCode, String url, String name, String description) {
		this.errorCode = errorCode;
		this.name = name;
		this.url = url;
		this.description = description;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public String getDescription() {
        return description;
    }
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public void setType(int type) {
        this.type = type;
    }
    
    public int getType() {
        return type;
    }
}
