package com.galdefen.India.model;

public class DistributorInfo implements java.io.Serializable {
}
