package com.calledex.toto.util;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps a RecyclerView one item at a time: a fling moves to the next or previous item only, as a
 * pager does.
 */
public class SnapHelperOneByOne extends PagerSnapHelper {
}
