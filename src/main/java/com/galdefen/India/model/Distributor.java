package com.galdefen.India.model;

public class Distributor implements java.io.Serializable {
}
