// Stand-in for kankan.wheel (android-wheel): the wheel's change listener.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
