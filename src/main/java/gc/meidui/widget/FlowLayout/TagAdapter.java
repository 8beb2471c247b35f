/*
 * Holds the item list by reference and creates tag views on demand. TagFlowLayout asks for each
 * position from 0 to getCount() - 1.
 */
package gc.meidui.widget.FlowLayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view per item of the list.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        this.mTagDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The tag view of the item at position, t being getItem(position). */
    public abstract View getView(FlowLayout parent, int position, T t);
}
