package org.obtebex.android.util.paint;

import android.graphics.Paint;

/**
 * The {@link Paint} the library measures and draws text with.
 */
public class SafePaint extends Paint {
}
