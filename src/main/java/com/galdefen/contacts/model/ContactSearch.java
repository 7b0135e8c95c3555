package com.galdefen.contacts.model;

public class ContactSearch implements java.io.Serializable {
}
