package com.prirario.widget.swipe;

/**
 * The edge a ZSwipeItem's bottom view comes in from: Right, by a drag to the left.
 */
public enum DragEdge {
    Right
}
