// Stand-in for the Android-PickerView listener (com.bigkoo.pickerview): receives the caller's own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
