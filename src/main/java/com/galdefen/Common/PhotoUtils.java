package com.galdefen.Common;

/**
 * The name some screens import for com.DorriRia.utils.PhotoUtils; every helper is inherited.
 */
public class PhotoUtils extends com.DorriRia.utils.PhotoUtils {
}
