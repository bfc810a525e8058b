// Window insets handling for screens drawn edge to edge.
package br.com.selsaren.util;

import android.view.View;
import android.view.Window;

public class EdgeToEdgeUtil {

    public static void setDecorFitsSystemWindows(Window window) {
        // ESQUELETO
    }

    /** Pads content by the system bars' insets inside root. */
    public static void applyEdgeToEdge(View root, View content) {
        // ESQUELETO
    }
}
