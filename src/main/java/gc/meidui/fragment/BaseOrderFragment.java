/*
 * Empty subclass of BaseFragment that adds no members or behaviour.
 */
package gc.meidui.fragment;

public class BaseOrderFragment extends BaseFragment {
}
