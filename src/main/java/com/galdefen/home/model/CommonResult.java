package com.galdefen.home.model;

public class CommonResult implements java.io.Serializable {
}
