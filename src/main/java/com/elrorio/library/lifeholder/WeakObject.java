package com.elrorio.library.lifeholder;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * WeakReference with reference-style equality, used as the element type of the LifeHolder sets.
 */
public class WeakObject<T> extends WeakReference<T> {
    public WeakObject(T referent) {
        super(referent);
    }

    public WeakObject(T referent, ReferenceQueue<? super T> q) {
        super(referent, q);
    }

    /**
     * Two wrappers with live referents are equal only when they point to the very same object
     * (==). If one is cleared and the other is not, they are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        else {
            WeakObject another = (WeakObject) obj;
            // When both are cleared, equality falls back to hashCode, which this class does not
            // override. Two distinct cleared wrappers therefore compare unequal.
            if (get() == null && another.get() == null) {
                return hashCode() == another.hashCode();
            } else {
                return get() == another.get();
            }
        }
    }
}
