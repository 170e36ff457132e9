// Stand-in for Android-PickerView's ArrayWheelAdapter, no registry serves it; written from the app's
// calls only: a list of items for a WheelView, shown by getPickerViewText() or else toString().
package com.bigkoo.pickerview.adapter;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        // Null items count as empty here; the library's adapter throws instead.
        return items == null ? 0 : items.size();
    }

    public String getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) return "";
        T item = items.get(index);
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        return String.valueOf(item);
    }
}
