package com.galdefen.home.model;

public class HttpResult<T> implements java.io.Serializable {
}
