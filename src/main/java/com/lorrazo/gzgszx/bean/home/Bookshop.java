/*
 * An empty class; Browse declares its own inner Bookshop, and Browse's bookshop list uses that
 * one.
 */
package com.lorrazo.gzgszx.bean.home;

public class Bookshop {
}
