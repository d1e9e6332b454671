/*
 * Supplies the shared services of the mobile Application interface. The thread pool, object
 * factory and HTTP manager are each created on first request and the same instance is returned
 * afterwards. The getters do no locking.
 */
package org.obtebex.android;

import org.apache.commons.threadpool.DefaultThreadPool;
import org.apache.commons.threadpool.ThreadPool;
import org.obtebex.mobile.net.HttpManager;
import org.obtebex.android.persistence.UID;
import org.obtebex.mobile.util.ObjectFactory;

public class Application implements org.obtebex.mobile.Application {
    
    /** Out-of-box implementation for threading facilities */
    private ThreadPool threadPool;
    
    /** Out-of-box implementation of the Object Factory. */
    private ObjectFactory objectFactory;
    
    private UID uid;
    
    /** Out-of-box implementation of network functionality */
    private HttpManager httpManager;
    
    public Application() {
        // The UID is built from the class name, the current time in milliseconds and
        // ".HttpManager", and is later handed to the HttpManager.
        this.uid = new UID(this.getClass().getName() + System.currentTimeMillis() + ".HttpManager");
    }
    
    @Override
    @Deprecated
    public ThreadPool getThreadPool() {
        if (this.threadPool == null) {
            // Five is passed as the pool's size.
            this.threadPool = new DefaultThreadPool(5);
        }
        
        return this.threadPool;
    }

    @Override
    public ObjectFactory getObjectFactory() {
        if (this.objectFactory == null) {
            this.objectFactory = new org.obtebex.android.util.ObjectFactory();
        }
        
        return this.objectFactory;
    }

    @Override
    public HttpManager getHttpManager() {
        if (this.httpManager == null) {
            this.httpManager = new HttpManager(this.uid);            
        }
        
        return this.httpManager;
    }
}
