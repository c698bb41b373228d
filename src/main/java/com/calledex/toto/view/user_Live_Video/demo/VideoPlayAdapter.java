/*
 * Any RecyclerView adapter built on this class also receives page-selection callbacks, and each
 * concrete subclass must implement onPageSelected itself.
 */
package com.calledex.toto.view.user_Live_Video.demo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class VideoPlayAdapter<T extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<T> implements OnPageChangeListener {
    @Override
    public abstract void onPageSelected(int position, View rv);
}
