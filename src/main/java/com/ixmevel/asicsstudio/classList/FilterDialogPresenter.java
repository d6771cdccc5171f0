package com.ixmevel.asicsstudio.classList;

import android.os.Bundle;

/**
 * Lifecycle callbacks the hosting screen forwards, including state saving into a Bundle, and the
 * taps on its cancel, apply and reset buttons.
 */
public interface FilterDialogPresenter {
	public void onStart();

	public void onCancelClicked();

	public void onApplyClicked();

	public void onResetClicked();

	public void onDestroy();

	public void onSaveInstanceState(Bundle outState);
}
