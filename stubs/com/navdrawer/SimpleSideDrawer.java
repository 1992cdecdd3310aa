/*
 * Stand-in for com.navdrawer.SimpleSideDrawer, an outside side-menu library that no registry
 * serves. It keeps only what Main calls: the menu layout is inflated into the activity's window
 * (so the activity's findViewById finds its views), hidden, and toggled in and out.
 */
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

    private final Activity activity;
    private View rightBehindView;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    public void setRightBehindContentView(int layoutId) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        rightBehindView = LayoutInflater.from(activity).inflate(layoutId, content, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rightBehindView.getLayoutParams());
        params.gravity = Gravity.END;
        rightBehindView.setVisibility(View.GONE);
        content.addView(rightBehindView, params);
    }

    public void toggleRightDrawer() {
        boolean closed = rightBehindView.getVisibility() != View.VISIBLE;
        rightBehindView.setVisibility(closed ? View.VISIBLE : View.GONE);
        if (closed) {
            rightBehindView.bringToFront();
        }
    }
}
