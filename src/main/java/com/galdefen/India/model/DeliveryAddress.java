package com.galdefen.India.model;

public class DeliveryAddress implements java.io.Serializable {
}
