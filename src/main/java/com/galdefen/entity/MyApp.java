/*
 * Holds four strings describing an app entry, each set once in the constructor and read back
 * through getters; with no setters, the values cannot change after construction.
 */
package com.galdefen.entity;

public class MyApp {
	private String activityName;
	private String appImage;
	private String appEName;
	private String appCName;

	public MyApp(String activityName,String appImage,String appEName,String appCName) {
	   this.activityName=activityName;
	   this.appImage=appImage;
	   this.appEName=appEName;
	   this.appCName=appCName;
		
	}

	public String getActivityName() {
		return activityName;
	}



	public String getAppImage() {
		return appImage;
	}

	public String getAppEName() {
		return appEName;
	}

	public String getAppCName() {
		return appCName;
	}
}
