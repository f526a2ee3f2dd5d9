/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.welvelix.privatespace.contact.model;

public interface ContactSource {

}
