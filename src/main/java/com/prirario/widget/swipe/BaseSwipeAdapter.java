/*
 * Handles the row logic for BaseAdapter. getView builds a row only when no recycled view is given,
 * binds it every time, attaches a shared open listener to the row's ZSwipeItem and remembers that
 * item. When any remembered item reports opening, the listener closes every other open remembered
 * item. View types come straight from getCellType and getCellCount.
 */
package com.prirario.widget.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter for rows holding a ZSwipeItem: subclasses build a row in generateView and bind it in
 * fillValues. Opening one row closes the others.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * Grows with each ZSwipeItem that passes through getView and is never cleared here; recycled
     * rows bring back items already in it.
     */
    private Set<ZSwipeItem> mItems = new HashSet<>();

    private ZSwipeItem.OnOpenListener mOnOpenListener = new ZSwipeItem.OnOpenListener() {
        @Override
        public void onOpen(ZSwipeItem item) {
            closeAllExcept(item);
        }
    };

    /** id of the ZSwipeItem in the row built for position */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    /**
     * ListView expects each value to lie between 0 and getCellCount() - 1.
     */
    public abstract int getCellType(int position);

    public abstract int getCellCount();

    @Override
    public int getItemViewType(int position) {
        return getCellType(position);
    }

    @Override
    public int getViewTypeCount() {
        return getCellCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        // Looked up on every call, for new and recycled rows alike; a missing id or a view of
        // another type is skipped without tracking.
        View item = v.findViewById(getSwipeLayoutResourceId(position));
        if (item instanceof ZSwipeItem) {
            ZSwipeItem swipeItem = (ZSwipeItem) item;
            swipeItem.setOnOpenListener(mOnOpenListener);
            mItems.add(swipeItem);
        }
        // Runs for both new and recycled rows, so it must set every value the row shows.
        fillValues(position, v);
        return v;
    }

    /**
     * Closes every open row.
     */
    public void closeAllExcept() {
        // No item equals null, so every open item is closed.
        closeAllExcept(null);
    }

    public void closeAllExcept(ZSwipeItem except) {
        for (ZSwipeItem item : mItems) {
            // Items that are already closed are left alone, and so is the except item whether open
            // or not.
            if (item != except && item.isOpen()) {
                item.close();
            }
        }
    }
}
