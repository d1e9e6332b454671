package org.obtebex.android.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.obtebex.mobile.util.io.IOUtility;

/**
 * A class used to interact with resources, such as string.xml and images.  
 * This class really serves to remove some of the drudge work involved with 
 * interacting with Android resources.  Perhaps not the best way to obtain 
 * resources, since most interaction is meant to take place in the context 
 * of an activity, and this is not tied in that deep with Activity 
 * instances.  It's provided solely to help in the absence of a better 
 * way, and as a nice wrapper for interacting with certain static 
 * resources with a nice syntax.
 * 
 */
public class ResourceUtility {

    /**
     * There is one instance per process. instance() is synchronized so that only one is ever
     * created, and the id cache is shared by all callers.
     */
    private static ResourceUtility instance;

    /**
     * Obtains the instance of the resource utility class
     * @return The instance
     */
    public static synchronized ResourceUtility instance() {
        if(instance == null) {
            instance = new ResourceUtility();
        }
        
        return instance;
    }
    
    /**
     * Keys come from makeCacheKey. Values include 0, which getIdentifier returns for names it
     * cannot find.
     */
    private Map<String, Integer> idCache;
    
    /**
     * Private constructor
     */
    private ResourceUtility() { }
    
    /**
     * Gets a resource as a byte array
     * 
     * @param context The current {@link Context}
     * @param resourceId The resource ID
     * @return The resource as a byte array or null if no context is supplied
     * @throws IOException
     */
    public byte[] getResourceAsByteArray(Context context, int resourceId) throws IOException {
        byte[] resourceBytes = null;

        // Returns null for a null context. Otherwise the whole raw resource is read into memory,
        // and an unknown id throws Resources.NotFoundException.
        if (context != null) {
            Resources resources = context.getResources();

            resourceBytes = IOUtility.getInputStreamAsByteArray(resources
                    .openRawResource(resourceId));
        }

        return resourceBytes;

    }

    /**
     * Gets the integer resource id. This method is case sensitive.
     * 
     * @param context The current {@link Context}
     * @param name The name of the resource
     * @param type The type of resource, ie: drawable, color, string, layout, etc.
     * @return The resource id, or -1 if the context is null
     */
    public int getId(Context context, String name, String type) {
        // Returns -1 for a null context. A missing resource gives 0, and that 0 is cached as well.
        int id = -1;
        if(context != null) {
            Map<String, Integer> cache = getIdCache();
            // The key holds only name and type, not the package, so entries are shared across
            // contexts.
            String key = makeCacheKey(name, type);
            Integer resourceId = cache.get(key);
            
            if(resourceId == null) {
                // We don't want to keep looking this up if it's not found
                // So that way if it's not found the first time, that result is
                // cached for subsequent calls so that the lookup is avoided.
                resourceId = lookupId(context, name, type);
                cache.put(key, resourceId);
            }
            
            id = resourceId;
        }
        
        return id;
    }

    /*
     * Looks up the identifier on the context for the given resource name and type
     */
    private Integer lookupId(Context context, String name, String type) {
        return context == null ? Integer.valueOf(-1) : context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }
    
    private String makeCacheKey(String name, String type) {
        // For example, "icon" and "drawable" give "resource: icon, drawable".
        return "resource: " + name + ", " + type;
    }
    
    /**
     * Obtains the given color's resource ID
     * 
     * @param context The current {@link Context}
     * @param name The color resource name
     * @return The color resource id
     */
    public int getColorId(Context context, String name) {
        // Same as getId(context, name, "color"), and it shares the same cache.
        return getId(context, name, "color");
    }
    
    /*
     * Lazy instantiation of the identifier cache
     */
    private Map<String, Integer> getIdCache(){
        if(idCache == null) {
            idCache = new HashMap<String, Integer>();
        }
        
        return idCache;
    }
}
