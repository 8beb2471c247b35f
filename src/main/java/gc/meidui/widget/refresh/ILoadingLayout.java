package gc.meidui.widget.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that is implemented by all the different Loading Layout Decorators. Provides some common methods that are
 * called by PullToRefresh when certain events happen.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Set the last update label
	 * 
	 * @param label - Label to show
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the drawable used in the loading layout. This is usually an arrow
	 * image.
	 * 
	 * @param drawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the text that is displayed when the user has pulled enough so that,
	 * when let go, it will trigger a refresh.
	 * 
	 * @param releaseLabel - String to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the text that is displayed when the user is pulling the Layout, but
	 * there needs to be a bit more to go before refreshing is triggered.
	 * 
	 * @param pullLabel - String to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text that will be displayed when the Layout has been released and
	 * is refreshing.
	 * 
	 * @param refreshingLabel - String to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Sets the Typeface that is used for the text
	 * 
	 * @param tf - New Typeface to use
	 */
	public void setTextTypeface(Typeface tf);
}
