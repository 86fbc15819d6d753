/* Stand-in for android-wheel's OnWheelScrollListener (old API, not served by a registry). */
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
