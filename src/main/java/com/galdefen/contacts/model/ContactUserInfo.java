package com.galdefen.contacts.model;

public class ContactUserInfo implements java.io.Serializable {
}
