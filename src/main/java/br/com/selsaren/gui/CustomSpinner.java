// Drop-down list a form field can be shown as instead of a text input.
package br.com.selsaren.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Adds nothing to AppCompatSpinner; the two constructors allow creation in code and inflation from
 * XML.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
