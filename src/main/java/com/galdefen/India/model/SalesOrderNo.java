package com.galdefen.India.model;

public class SalesOrderNo implements java.io.Serializable {
}
