/*
 * Empty abstract subclass of AdBase that the banner manager extends.
 */
package org.galvalor.stark.game.base;

public abstract class BaseAd extends AdBase {
}
