/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.dalvilia;

public final class EmptyHolder {
}
