package com.galdefen.home.model;

public class AppNotifyMsg implements java.io.Serializable {
}
