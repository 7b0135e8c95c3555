/*
 * Declares no fields or methods, so it carries no data of its own.
 */
package com.galdefen.home.model;

import java.io.Serializable;

public class WechatUserInfo implements Serializable {
}
