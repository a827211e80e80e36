/*
 * Stand-in for the PIN entry view com.goodiebag.pinview.Pinview, which no package registry serves.
 * It is compiled with the app so that activity_varification inflates; it only holds the place of
 * the view, as nothing in the app reads the PIN.
 */
package com.goodiebag.pinview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {
    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
