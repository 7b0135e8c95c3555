package com.galdefen.India.model;

public class InvoiceInformation implements java.io.Serializable {
}
