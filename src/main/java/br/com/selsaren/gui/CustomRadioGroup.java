// Choice group a form field can be shown as instead of a text input.
package br.com.selsaren.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Adds nothing to RadioGroup; the two constructors allow both creation in code and inflation from
 * XML.
 */
public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
