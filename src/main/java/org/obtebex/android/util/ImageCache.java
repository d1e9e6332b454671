package org.obtebex.android.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * This caches images so that already loaded images can be
 * displayed again without loading them anew.
 * 
 */
public class ImageCache {

    /**
     * The map and the stack hold the same keys. The top of the stack is the most recently used key
     * and firstElement the least.
     */
    private Map<String, Bitmap> imageMap;
    private Stack<String> recentKeys;
    private final int limit;
    
    /**
     * Creates an ImageCache with the specified limit on
     * images stored.  When this limit is reached, the least
     * recently used image will be evicted.
     * 
     * @param limit
     */
    public ImageCache(int limit) {
        this.limit = limit;
    }
    
    /**
     * Cache images.
     * 
     * @param url
     * @param bitmap
     */
    public synchronized void cacheImage(String url, Bitmap bitmap) {
    	Map<String, Bitmap> map = getImageMap();
        // Evicts before inserting a new URL, so the size stays at the limit at most. A URL already
        // cached has its bitmap replaced and evicts nothing.
        if (map.size() == getLimit() && !map.containsKey(url)) {
        	evictOldest();
        }
        map.put(url, bitmap);
        moveKeyToTop(url);
    }
    
    /**
     * @param url
     * @return The bitmap corresponding with the string url argument.
     */
    public synchronized Bitmap getImage(String url) {
        // A hit moves the key to the top, so reading counts as use for eviction.
        if ( isCached( url ) ) {
            moveKeyToTop(url);
            return getImageMap().get(url);
        } else {
            return null;
        }
    }
    
    private void moveKeyToTop(String url) {
        Stack<String> keyStack = getKeys();
        // Removing before pushing keeps each key in the stack once. This costs time linear in the
        // number of cached keys.
        keyStack.remove( url );
        keyStack.push( url );
    }
    
    private void evictOldest() {
    	Map<String, Bitmap> imageMap = getImageMap();
    	Stack<String> keyStack = getKeys();
    	
        // The bottom of the stack is the least recently used key.
        String key = keyStack.firstElement();
        imageMap.remove(key);
        keyStack.remove(key);
    }
    
    /*
     * Lazily creates the Map<String, Bitmap> object.
     */
    private synchronized Map<String, Bitmap> getImageMap() {
    	if ( imageMap == null ) {
    		imageMap = new HashMap<String, Bitmap>();
    	}
    	return imageMap;
    }
    
    public synchronized boolean isCached(String url) {
        return getImageMap().containsKey(url);
    }
    
	/**
	 * Returns the live stack that the cache uses, not a copy.
	 */
	public synchronized Stack<String> getKeys() {
		if ( recentKeys == null ) {
			recentKeys = new Stack<String>();
		}
		
		return recentKeys;
	}
	
	public int getLimit(){
		return limit;
	}
}
