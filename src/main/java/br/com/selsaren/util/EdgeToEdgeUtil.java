// Window insets handling for screens drawn edge to edge.
package br.com.selsaren.util;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.Window;

public class EdgeToEdgeUtil {

    /** The window draws behind the system bars (Android 11 and later; older ones keep fitting them). */
    public static void setDecorFitsSystemWindows(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        }
    }

    /** Pads content by the system bars' insets inside root. */
    public static void applyEdgeToEdge(View root, final View content) {
        // The padding is captured once, so each insets pass adds the bars to the original padding
        // instead of accumulating.
        final int esquerda = content.getPaddingLeft(), topo = content.getPaddingTop();
        final int direita = content.getPaddingRight(), base = content.getPaddingBottom();
        root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // Before Android 11 the padding stays as it was. The insets are returned
                // unconsumed so other views still receive them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Insets barras = insets.getInsets(WindowInsets.Type.systemBars());
                    content.setPadding(esquerda + barras.left, topo + barras.top, direita + barras.right, base + barras.bottom);
                }
                return insets;
            }
        });
        // Asks for a pass now, so the padding is applied even if insets were dispatched before the
        // listener was set.
        root.requestApplyInsets();
    }
}
