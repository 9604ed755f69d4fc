// Stand-in for the FlycoAnimation swing effect (com.flyco.animation): the view swings side to side and settles.
package com.flyco.animation.Attention;

import android.animation.ObjectAnimator;
import android.view.View;

public class Swing {
    public void playOn(View view) {
        ObjectAnimator.ofFloat(view, "rotation", 0, 10, -10, 6, -6, 3, -3, 0).setDuration(1000).start();
    }
}
