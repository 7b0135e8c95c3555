package com.galdefen.entity;

/**
 * Pairs a message label and count with the Activity class to open for it.
 */
public class MainMessage {
	/**
	 * @return the strMessageName
	 */
	public String getStrMessageName() {
		return strMessageName;
	}

	/**
	 * @param strMessageName the strMessageName to set
	 */
	public void setStrMessageName(String strMessageName) {
		this.strMessageName = strMessageName;
	}

	/**
	 * @return the strMessageCount
	 */
	public String getStrMessageCount() {
		return strMessageCount;
	}

	/**
	 * @param strMessageCount the strMessageCount to set
	 */
	public void setStrMessageCount(String strMessageCount) {
		this.strMessageCount = strMessageCount;
	}

	/**
	 * @return the toActivity
	 */
	public Class<?> getToActivity() {
		return toActivity;
	}

	/**
	 * @param toActivity the toActivity to set
	 */
	public void setToActivity(Class<?> toActivity) {
		this.toActivity = toActivity;
	}

	/**
	 * The count is kept as a string and is never parsed here.
	 */
	private String strMessageName;
	private String strMessageCount;
	private Class<?> toActivity; 
	
	/**
	 * toClass is stored as toActivity and read back by getToActivity.
	 */
	public MainMessage(String strMessageName,String strMessageCount,Class<?> toClass) {
		this.strMessageName=strMessageName;
		this.strMessageCount=strMessageCount;
		this.toActivity=toClass;
	}	
}
