/* Stand-in for android-wheel's ArrayWheelAdapter (old API, not served by a registry): the wheel's items. */
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// An index out of range throws here, where android-wheel's adapter returns null.
		return String.valueOf(items[index]);
	}
}
