/*
 * Declares an empty class with no fields or methods.
 */
package com.prirario;

public class MySSLSocketFactory {}
