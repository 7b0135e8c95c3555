package com.galdefen.India.model;

public class FgItem implements java.io.Serializable {
}
