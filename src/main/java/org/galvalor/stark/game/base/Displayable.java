/*
 * Single no-argument hook for showing something.
 */
package org.galvalor.stark.game.base;

public interface Displayable {
    void display();
}
