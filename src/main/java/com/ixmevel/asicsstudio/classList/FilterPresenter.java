/*
 * Presenter lifecycle hooks: load to start, onDestroy to tear down.
 */
package com.ixmevel.asicsstudio.classList;

public interface FilterPresenter {
	public void load();

	public void onDestroy();
}
