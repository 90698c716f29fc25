/*
 * Empty bean that BaseRequest parses data into when a subclass gives no generic type argument.
 */
package com.elrorio.library.http;

public class BaseApiBean {
}
