/*
 * Base RecyclerView adapter that holds items in an internal list, plus a click listener that
 * subclasses can read; creating and binding holders is left to the subclasses. Holders that
 * implement MultiTypeAdapter.Recyclable get their recycle method called when RecyclerView recycles
 * them.
 */
package elleria.library.base.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elleria.library.base.MultiTypeAdapter;

public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected final LayoutInflater inflater;
	protected final ArrayList<T> items = new ArrayList<>();

	protected MultiTypeAdapter.ClickListener<T> listener;

	public RecyclerListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	private SparseBooleanArray checkedPositions = null;

	private boolean mMultiChoice = false;

	public T getItemAt(int position) {
		return items.get(position);
	}

	public void setItems(List<T> items) {
		updateItems(items, true);
	}

	/**
	 * Replaces or appends to the list and ignores null input, then refreshes the whole adapter,
	 * because no finer-grained change is reported.
	 */
	public void updateItems(List<T> items, boolean clear) {
		if (clear) {
			this.items.clear();
		}
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setListener(MultiTypeAdapter.ClickListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Holders that do not implement Recyclable go straight to the default handling.
		if (holder instanceof MultiTypeAdapter.Recyclable) {
			MultiTypeAdapter.Recyclable recycleHolder = (MultiTypeAdapter.Recyclable) holder;
			recycleHolder.recycle();
		}
		super.onViewRecycled(holder);
	}
}
