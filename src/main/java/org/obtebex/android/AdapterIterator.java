/*
 * Walks an Android Adapter's items in order from position 0. It reads getCount on each hasNext
 * call, so items added or removed mid-walk change where iteration stops. remove is not supported
 * and throws.
 */
package org.obtebex.android;

import android.widget.Adapter;

import java.util.Iterator;

import org.obtebex.android.exception.NotImplementedException;

public class AdapterIterator<T> implements Iterator<T> {
	private Adapter adapter;
	private int position = 0;

	public AdapterIterator(Adapter adapter) {
		this.setAdapter(adapter);
	}

	private Adapter getAdapter() {
		return adapter;
	}

	private void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean hasNext() {
		return getPosition() < getAdapter().getCount();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() {
		// The cast is unchecked, so an item of the wrong type only fails where the caller uses it
		// as T.
		T thisItem = (T) getAdapter().getItem(getPosition());
		this.setPosition(getPosition() + 1);
		return thisItem;
	}

	@Override
	public void remove() {
		throw new NotImplementedException();
	}

	private int getPosition() {
		return position;
	}

	private void setPosition(int position) {
		this.position = position;
	}
}
