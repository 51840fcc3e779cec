// Stand-in for recyclerview-animators' SlideInLeftAnimator, written from the app's calls (the served 1.1.0 AAR is
// built on RecyclerView's item animator API from before support 23 and fails at run time against support 28):
// an added row slides in from the left edge while it fades in; other changes animate as DefaultItemAnimator does.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideInLeftAnimator extends DefaultItemAnimator {
    /** How far left of its place an added row starts, as a part of the list's width. */
    float start = 1f;

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View row = holder.itemView;
        row.setTranslationX(-start * row.getRootView().getWidth());
        row.animate().translationX(0).setDuration(getAddDuration());
        return super.animateAdd(holder);
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationX(0);
    }
}
