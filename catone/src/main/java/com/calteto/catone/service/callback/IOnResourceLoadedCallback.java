/*
 * Single-method callback that receives a loaded value of type R.
 */
package com.calteto.catone.service.callback;

public interface IOnResourceLoadedCallback<R> {

    public void performCallback(R r);

}
