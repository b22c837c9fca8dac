// Small working replacement for com.mikepenz:crossfader (not served): it puts a first view (the
// full drawer) and a second view (the mini drawer) beside the content and switches between them.
// Only the members that MainActivity and CrossfaderDrawerAdapter call.
package com.mikepenz.crossfader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Crossfader {
    private View content;
    private View first;
    private View second;
    private int firstWidth;
    private int secondWidth;

    public Crossfader withContent(View content) {
        this.content = content;
        return this;
    }

    public Crossfader withFirst(View first, int width) {
        this.first = first;
        this.firstWidth = width;
        return this;
    }

    public Crossfader withSecond(View second, int width) {
        this.second = second;
        this.secondWidth = width;
        return this;
    }

    /**
     * Takes the content's place with a row of first, second and content; the second view shows.
     */
    public Crossfader build() {
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeView(content);

        LinearLayout row = new LinearLayout(content.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(first, new LinearLayout.LayoutParams(firstWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(second, new LinearLayout.LayoutParams(secondWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        parent.addView(row, index, params);
        first.setVisibility(View.GONE);
        return this;
    }

    /**
     * Shows the first view if the second one shows, else the second one.
     */
    public void crossFade() {
        boolean crossFaded = isCrossFaded();
        first.setVisibility(crossFaded ? View.GONE : View.VISIBLE);
        second.setVisibility(crossFaded ? View.VISIBLE : View.GONE);
    }

    public boolean isCrossFaded() {
        return first.getVisibility() == View.VISIBLE;
    }
}
