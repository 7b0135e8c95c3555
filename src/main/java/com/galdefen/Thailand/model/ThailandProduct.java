package com.galdefen.Thailand.model;

public class ThailandProduct implements java.io.Serializable {
}
