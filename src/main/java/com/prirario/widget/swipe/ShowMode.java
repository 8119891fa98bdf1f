package com.prirario.widget.swipe;

/**
 * How a ZSwipeItem reveals its bottom view: PullOut moves it in beside the surface.
 */
public enum ShowMode {
    PullOut
}
