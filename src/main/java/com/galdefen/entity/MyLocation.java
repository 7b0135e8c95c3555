/*
 * Pairs a latitude and longitude fixed at construction; the constructor always replaces the zero
 * initialisers.
 */
package com.galdefen.entity;

public class MyLocation {
	double Latitude=0;
	double Longitude = 0;
	
	public MyLocation(double Latitude,double Longitude) {
		this.Latitude=Latitude;
		this.Longitude = Longitude;
	}

	public double getLatitude() {
		return this.Latitude;
	}
	
	public double getLongitude() {
		return this.Longitude;
	}
}
