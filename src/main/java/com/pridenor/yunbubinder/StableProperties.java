/*
 * Declares an empty public class with no fields or methods.
 */
package com.pridenor.yunbubinder;

public class StableProperties {
}
