/*
 * A Serializable type with no fields, so an instance carries no data.
 */
package com.galdefen.contacts.model;

import java.io.Serializable;

public class ContactSearch implements Serializable {
}
