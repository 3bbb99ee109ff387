/*
 * Handler base that holds its owner weakly; getOwner returns null once the owner is collected, so
 * subclasses must check.
 */
package com.b.fifo;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakOwnerHandler<T> extends Handler {

	private WeakReference<T> ownerRef;

	public WeakOwnerHandler(T owner) {
		this.ownerRef = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return ownerRef.get();
	}
}
