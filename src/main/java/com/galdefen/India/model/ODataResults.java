package com.galdefen.India.model;

public class ODataResults<T> implements java.io.Serializable {
}
