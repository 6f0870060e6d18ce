/*
 * Constants for a popup's horizontal placement relative to a view; lint checks them at compile
 * time only.
 */
package com.renrera.dialog.popup;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 弹窗与给定view的水平相对位置关系：居中、左侧、右侧、左对齐或者右对齐
*/
@IntDef(flag = true,value = {
        HorizontalGravity.CENTER,
        HorizontalGravity.LEFT,
        HorizontalGravity.RIGHT,
        HorizontalGravity.ALIGN_LEFT,
        HorizontalGravity.ALIGN_RIGHT,
})
@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalGravity {
    int CENTER = 0x0;

    int LEFT = 1;
    int RIGHT = 1 <<1;
    // ALIGN_LEFT (3) has the same bits as LEFT | RIGHT, so a value joined with | can't be told
    // apart from it.
    int ALIGN_LEFT = 3;
    int ALIGN_RIGHT = 4;
}
