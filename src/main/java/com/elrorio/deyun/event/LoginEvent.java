/*
 * Holds no fields or methods, so an instance carries only its type.
 */
package com.elrorio.deyun.event;

public class LoginEvent {
}
