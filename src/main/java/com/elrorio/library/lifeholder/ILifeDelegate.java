/*
 * Declares one no-argument callback, onLifeEnd, for lifetime-end notification.
 */
package com.elrorio.library.lifeholder;

public interface ILifeDelegate {
    void onLifeEnd();
}
