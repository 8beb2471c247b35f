package gc.meidui.widget.refresh.internal;

import android.view.View;

/**
 * Interface that allows the package protected methods 'setEmptyViewInternal'
 * and 'setEmptyView' methods to be accessed.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * A version of setEmptyView which allows internal classes to override.
	 * 
	 * @param newEmptyView - Empty View to set
	 */
	public void setEmptyViewInternal(View newEmptyView);

	/**
	 * The Pull-to-Refresh library uses the {@code setEmptyView} method of
	 * {@link android.widget.AdapterView} classes to set the view to be displayed when an
	 * Adapter is empty. To set the Empty View to be used during both
	 * Pull-to-Refresh and by the normal widget, use this method.
	 * 
	 * @param newEmptyView - Empty View to set
	 */
	public void setEmptyView(View newEmptyView);

}
