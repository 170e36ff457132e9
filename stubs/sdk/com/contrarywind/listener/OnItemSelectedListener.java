// Stand-in for Android-PickerView's OnItemSelectedListener, no registry serves it; written from the
// app's calls only: reports the index a wheel settled on after the user scrolled it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
