/*
 * Lists four sort choices as plain constants with no data of their own.
 */
package com.lorrazo.gzgszx.view.home;

enum SortType {
    Time, Floor,
    Exuberant, Column;

}
