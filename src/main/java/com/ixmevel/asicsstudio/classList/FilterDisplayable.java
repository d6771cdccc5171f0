/*
 * Anything that can render its own filter label from a Context.
 */
package com.ixmevel.asicsstudio.classList;

import android.content.Context;

public interface FilterDisplayable {
	public String toDisplayString(Context context);
}
