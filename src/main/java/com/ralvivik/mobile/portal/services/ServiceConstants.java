package com.ralvivik.mobile.portal.services;

/**
 * Centralized holder for services constants
 */
public final class ServiceConstants {

    /**
     * Default mode value, 2.
     */
    public static int MODE_DEFAULT = 2;

}
