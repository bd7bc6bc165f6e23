/*
 * Base ListView adapter that keeps its rows in an internal ArrayList and leaves view creation to
 * subclasses.
 */
package elleria.library.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final LayoutInflater inflater;

	protected final ArrayList<T> items = new ArrayList<>();

	public BaseListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live list, so direct edits need a notifyDataSetChanged call before the view
	 * shows them.
	 */
	public ArrayList<T> getItems() {
		return items;
	}

	public void setItems(ArrayList<T> items) {
		updateItems(items, true);
	}
	/**
	 * With clear set to false the new items are appended; a null list adds nothing but still
	 * triggers a refresh.
	 */
	public void updateItems(ArrayList<T> items, boolean clear) {
		if (clear) {
			this.items.clear();
		}
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public BaseListAdapter(Context context, ArrayList<T> items) {
		this(context);
		if (items != null) {
			this.items.addAll(items);
		}
	}
}
