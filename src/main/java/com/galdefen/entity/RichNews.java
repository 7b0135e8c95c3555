/*
 * Holds a news URL, its image URL and a local image name, all given to the constructor and read
 * through getters; nothing changes them afterwards.
 */
package com.galdefen.entity;

public class RichNews {
	private String NewsUrl = "";
	private String NewsImageUrl = "";
	private String LocalImageName = "";
	public String getNewsUrl() {
		return NewsUrl;
	}

	public String getNewsImageUrl() {
		return NewsImageUrl;
	}

	public RichNews(String NewsUrl, String NewsImageUrl,String LocalImageName) {
		this.NewsUrl = NewsUrl;
		this.NewsImageUrl = NewsImageUrl;
		this.LocalImageName=LocalImageName;
	}

	public String getLocalImageName() {
		return LocalImageName;
	}
}
