/*
 * Constants for a popup's vertical placement relative to a view; lint checks them in source only.
 */
package com.renrera.dialog.popup;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(flag = true,value = {
        VerticalGravity.CENTER,
        VerticalGravity.ABOVE,
        VerticalGravity.BELOW,
        VerticalGravity.ALIGN_TOP,
        VerticalGravity.ALIGN_BOTTOM
})
@Retention(RetentionPolicy.SOURCE)
public @interface VerticalGravity {
    int CENTER = 0x0;
    int ABOVE = 0x1;
    int BELOW = 0x1 <<1;
    // ALIGN_TOP (3) has the same bits as ABOVE | BELOW.
    int ALIGN_TOP = 3;
    int ALIGN_BOTTOM = 4;
}
