// Stand-in for Android-PickerView's IPickerViewData, no registry serves it; written from the app's
// calls only: an item that shows on a wheel through getPickerViewText().
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
