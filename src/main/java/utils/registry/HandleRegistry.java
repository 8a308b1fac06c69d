package utils.registry;

import java.util.Hashtable;

/**
 * Maps int handles to objects. Handles start at 1 and increase, and they are never reused.
 */
public final class HandleRegistry {

    private static HandleRegistry instance = null;
    private int objCounter = 1;
    private Hashtable objects = new Hashtable();

    public static HandleRegistry getInstance() {
        if(instance == null) {
            instance = new HandleRegistry();
        }
        return instance;
    }

    // Stores the object under a new numeric handle and returns that handle
    public final synchronized int register(Object obj) {
        Integer idInteger = new Integer(this.objCounter++);
        this.objects.put(idInteger, obj);
        // Returns the value that was just used as the key, which is the counter before it was
        // incremented.
        return this.objCounter - 1;
    }

    /**
     * Returns the object under the handle and keeps it registered; null for an unknown or released
     * handle.
     */
    public final Object get(int objId) {
        return this.objects.get(new Integer(objId));
    }

    /**
     * Returns null for an unknown or already released handle. Unlike register, this method is not
     * synchronized.
     */
    public final Object release(int objId) {
        Integer idInteger = new Integer(objId);
        Object obj = this.objects.get(idInteger);
        this.objects.remove(idInteger);
        return obj;
    }
}
