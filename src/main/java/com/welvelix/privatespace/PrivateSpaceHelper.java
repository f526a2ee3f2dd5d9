/*
 * Declares an empty final class with no members or behavior.
 */
package com.welvelix.privatespace;

public final class PrivateSpaceHelper {
}
