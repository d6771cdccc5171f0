package com.ixmevel.asicsstudio.util;

import java.io.IOException;

/**
 * Would turn BillingManager's encoded licence key and the package name into the store listing's
 * public key. The code hides that key, and this build carries no way to recover it: build always
 * fails, so every purchase signature check fails and no purchase is accepted here.
 */
public final class LicenseKeyBuilder {
    public final String build(String encodedKey, String packageName) throws IOException {
        throw new IOException("The licence key of " + packageName + " is not available in this build.");
    }
}
