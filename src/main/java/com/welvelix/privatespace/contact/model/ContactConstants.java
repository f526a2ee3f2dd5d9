/*
 * Final class with no members; it declares no constants or methods.
 */
package com.welvelix.privatespace.contact.model;

public final class ContactConstants {

}
