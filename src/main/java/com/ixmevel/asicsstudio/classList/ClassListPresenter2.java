package com.ixmevel.asicsstudio.classList;

import android.os.Bundle;

/**
 * Lifecycle callbacks the hosting screen forwards, including state saving into a Bundle.
 */
public interface ClassListPresenter2 {
	public void onStart();

	public void onStop();

	public void onResume();

	public void onPause();

	public void onDestroy();

	public void onSaveInstanceState(Bundle outState);
}
