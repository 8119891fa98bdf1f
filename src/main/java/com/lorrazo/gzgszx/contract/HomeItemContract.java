/*
 * Names the entry points offered on the home screen as fixed enum constants.
 */
package com.lorrazo.gzgszx.contract;

public enum HomeItemContract {
    Item_Scan_Buy, Item_Dissount, Item_Activity, Item_Shoppers, Item_Mall
}
