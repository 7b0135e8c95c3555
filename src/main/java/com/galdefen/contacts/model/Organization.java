package com.galdefen.contacts.model;

public class Organization implements java.io.Serializable {
}
