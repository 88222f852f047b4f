/*
 * Mutable static flag for SDK initialisation, false until something assigns it.
 */
package org.galvalor.stark.game.context;

/**
 * 一些全局flag
 */
public class GlobalFlags {

    public static boolean sdkInitialized = false;

}
