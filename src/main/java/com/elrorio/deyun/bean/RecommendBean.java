/*
 * Declares an empty bean type with no fields or methods of its own.
 */
package com.elrorio.deyun.bean;

public class RecommendBean  {
}
