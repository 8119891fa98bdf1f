package com.lorrazo.gzgszx.adapter;

/**
 * Base of the app's list adapters; subclasses supply count, items, ids and row views.
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
}
