/*
 * Callback interface that reports a single boolean state change.
 */
package com.briletix.inchelper;

public interface OnChangedListener {
	public void OnChanged(boolean CheckState);
}
