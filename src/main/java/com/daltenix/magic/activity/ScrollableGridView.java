package com.daltenix.magic.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Theme1's grid of template thumbnails: a GridView that scrolls its cells.
 */
public class ScrollableGridView extends GridView {

    public ScrollableGridView(Context context) {
        super(context);
    }

    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
