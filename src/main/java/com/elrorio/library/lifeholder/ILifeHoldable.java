/*
 * Gives access to a LifeHolder that dialogs, popups, handlers and delegates can be attached to.
 */
package com.elrorio.library.lifeholder;

public interface ILifeHoldable {
    LifeHolder getLifeHolder();
}
