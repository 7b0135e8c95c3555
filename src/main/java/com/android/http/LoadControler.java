package com.android.http;

/**
 * Controler for loading an url.
 *
 */
public interface LoadControler {
    /**
     * Abandons the load started through this controler.
     */
    public void cancel();
}
