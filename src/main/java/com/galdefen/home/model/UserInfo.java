package com.galdefen.home.model;

public class UserInfo implements java.io.Serializable {
}
