package com.galdefen.home.model;

public class WechatAccessToken implements java.io.Serializable {
}
