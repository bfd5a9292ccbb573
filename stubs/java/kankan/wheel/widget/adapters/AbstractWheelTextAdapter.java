// Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter (android-wheel): items as texts, with change notice.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class AbstractWheelTextAdapter {

	private final DataSetObservable observers = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public CharSequence getText(int index) {
		return getItemText(index);
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}

	protected void notifyDataChangedEvent() {
		observers.notifyChanged();
	}
}
