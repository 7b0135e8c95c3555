package com.galdefen.home.model;

public class LoginRequest implements java.io.Serializable {
}
