/*
 * Single-method callback interface; implementers receive onFlishOnclik with no arguments.
 */
package com.vellano.callback;

public interface ICallback {
	public void onFlishOnclik();
}
