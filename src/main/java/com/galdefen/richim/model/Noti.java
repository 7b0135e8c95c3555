/*
 * Plain holder of four public, mutable String fields with no methods; each field stays null until
 * a caller assigns it.
 */
package com.galdefen.richim.model;

public class Noti
{
	public String content;
	public String contentUrl;
	public String contentUrlShow;
	public String schoolHeadImg;

}
