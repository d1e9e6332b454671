/*
 * Checks ImageCache's least-recently-used eviction at a capacity of two. getImage counts as a use.
 * getKeys lists keys from the most to the least recently used, so the expected key strings also
 * show the recency order.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private final Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	private final Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

	@Test
	public void evictsTheLeastRecentlyUsedImage() {
		ImageCache cache = new ImageCache(2);
		cache.cacheImage("a", a);
		cache.cacheImage("b", b);
		// Reading "a" leaves "b" as the least recently used entry, so adding "c" evicts "b".
		cache.getImage("a");
		cache.cacheImage("c", b);
		assertFalse(cache.isCached("b"));
		assertSame(a, cache.getImage("a"));
		assertEquals("[c, a]", cache.getKeys().toString());
	}

	@Test
	public void cachingAUrlAgainReplacesItsImageAndEvictsNothing() {
		ImageCache cache = new ImageCache(2);
		cache.cacheImage("a", a);
		cache.cacheImage("b", b);
		// Caching an existing key keeps the size at two, so nothing is evicted, and "a" moves to
		// the most recent place.
		cache.cacheImage("a", b);
		assertSame(b, cache.getImage("a"));
		assertEquals("[b, a]", cache.getKeys().toString());
	}
}
