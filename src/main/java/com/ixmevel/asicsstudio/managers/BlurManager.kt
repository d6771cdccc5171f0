package com.ixmevel.asicsstudio.managers

import android.content.Context
import com.ixmevel.asicsstudio.LazyValue

/**
 * One per process, handed to the sign-in presenter; the sign-in screen blurs its own backdrop.
 */
class BlurManager private constructor() {

    companion object : LazyValue<BlurManager, Context>({ BlurManager() })
}
