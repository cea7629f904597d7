/*
 * Declares an empty, final generic class with no fields or methods.
 */
package com.fasterxml.jackson.databind.util;

public final class e<T> { }
