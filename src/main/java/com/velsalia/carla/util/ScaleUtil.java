/*
 * Declares ScaleUtil, a class with no fields or methods.
 */
package com.velsalia.carla.util;

public class ScaleUtil {
}
