/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.telvanix.tools;

public class PicassoTools {
}
