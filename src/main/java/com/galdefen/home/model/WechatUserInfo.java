package com.galdefen.home.model;

public class WechatUserInfo implements java.io.Serializable {
}
