/*
 * Declares two setters that take an empty-state View, one of them internal by name.
 */
package com.zenrolio.mobile.widget.pulltorefresh;

import android.view.View;

@SuppressWarnings("UnusedDeclaration")
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View view);

	public void setEmptyViewInternal(View view);

}
