/*
 * setAdapter discards the current children and adds one view per adapter item in order, so a
 * child's index equals its item position. A tag's click handler selects that tag, clears the
 * others, and then calls the listener if one is set.
 */
package gc.meidui.widget.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter. A tapped tag becomes the selected one (its
 * state_selected drawables show) and is reported to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Captured for each view so the click handler knows its own position.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < getChildCount(); j++) {
                        // Selection is recomputed over all children on every click, so tapping the
                        // selected tag keeps it selected.
                        getChildAt(j).setSelected(j == position);
                    }
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        /** @return whether the click was handled */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
