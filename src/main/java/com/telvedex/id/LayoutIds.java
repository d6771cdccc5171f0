package com.telvedex.id;

import com.ixmevel.asicsstudio.R;

/**
 * Layout ids of this package, read like ViewIds and StringIds. The value is the id the packaged
 * resources give the layout.
 */
public final class LayoutIds {
   public static final int asics_id_activity = R.layout.asics_id_activity;

   private LayoutIds() {
   }
}
