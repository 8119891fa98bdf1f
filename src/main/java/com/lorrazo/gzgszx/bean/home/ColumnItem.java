/*
 * Holds one column entry: a name, a value string and an int type.
 */
package com.lorrazo.gzgszx.bean.home;

public class ColumnItem {
    public String name;
    public String value;
    public int type;
}
