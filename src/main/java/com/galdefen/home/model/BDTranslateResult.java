package com.galdefen.home.model;

public class BDTranslateResult implements java.io.Serializable {
}
