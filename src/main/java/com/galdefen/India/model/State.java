package com.galdefen.India.model;

public class State implements java.io.Serializable {
}
