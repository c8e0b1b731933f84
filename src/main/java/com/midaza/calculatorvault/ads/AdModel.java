/*
 * A plain holder that pairs an Activity with a container ViewGroup and a placeholder TextView.
 * Values are set through the three-argument constructor or the setters, and nothing here checks
 * them for null.
 */
package com.midaza.calculatorvault.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdModel {
    private Activity activity;
    private TextView tv_placeholder;
    private ViewGroup layout;

    public Activity getActivity() {
        return activity;
    }

    public AdModel() {
    }

    public ViewGroup getLayout() {
        return layout;
    }

    public TextView getTv_placeholder() {
        return tv_placeholder;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLayout(ViewGroup layout) {
        this.layout = layout;
    }

    public void setTv_placeholder(TextView tv_placeholder) {
        this.tv_placeholder = tv_placeholder;
    }

    @Override
    public String toString() {
        return "AdModel{" +
                "activity=" + activity +
                ", tv_placeholder=" + tv_placeholder +
                ", layout=" + layout +
                '}';
    }

    /**
     * Parameters run activity, layout, placeholder, which differs from the field order, so check
     * the argument order at call sites.
     */
    public AdModel(Activity activity, ViewGroup layout, TextView tv_placeholder) {
        this.activity = activity;
        this.tv_placeholder = tv_placeholder;
        this.layout = layout;
    }
}
