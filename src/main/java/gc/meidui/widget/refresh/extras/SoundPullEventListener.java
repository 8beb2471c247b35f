/*
 * Provides a pull-to-refresh event listener whose constructor, sound registration, sound clearing
 * and event callback all do nothing. Attaching it therefore changes no refresh behaviour and plays
 * no sound.
 */
package gc.meidui.widget.refresh.extras;

import android.content.Context;
import android.view.View;

import gc.meidui.widget.refresh.PullToRefreshBase;

/**
 * An OnPullEventListener meant for sounds on Pull-to-Refresh events. This
 * implementation plays nothing; all of its methods are empty.
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	/**
	 * Constructor.
	 * 
	 * @param context - Context
	 */
	public SoundPullEventListener(Context context) {

	}

	/**
	 * Registers a sound for a state in the pull-to-refresh cycle. Does nothing.
	 * 
	 * @param event State in the pull-to-refresh cycle to play the sound for.
	 * @param resId Resource Id of the Sound.
	 */
	public void addSoundEvent(PullToRefreshBase.State event, int resId) {
	}

	/**
	 * Clear all sounds from the SoundPullEventListener. Does nothing.
	 */
	public void clearSounds() {
	}

	/**
	 * Declared final, so subclasses cannot add their own handling of pull events.
	 */
	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State event, PullToRefreshBase.Mode direction) {
	}
}
