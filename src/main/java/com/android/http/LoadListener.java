/*
 * Receives a load's start, then its bytes or error text, with URL and status.
 */
package com.android.http;

public interface LoadListener {
    public void onStart();

    public void onSuccess(byte[] resposneByte, String url, int statusCode);

    public void onError(String exception, String url, int statusCode);
}
