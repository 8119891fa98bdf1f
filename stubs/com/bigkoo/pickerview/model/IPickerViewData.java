/*
 * Stand-in for PickerView's (com.bigkoo.pickerview, Android-PickerView 3.x) item type
 * IPickerViewData: an option that tells the picker the text to show for it.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
