/*
 * Contract for being told which page position became selected, along with its view.
 */
package com.calledex.toto.view.user_Live_Video.demo;

import android.view.View;

public interface OnPageChangeListener {
    void onPageSelected(int position, View rv);
}
