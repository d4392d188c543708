/*
 * Callback interface that receives a loaded resource of generic type R.
 */
package com.calteto.dog.service.callback;

public interface IOnResourceLoadedCallback<R> {
	public void performCallback(R imageResource);
}
