package com.elrorio.library.lifeholder;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * WeakReference with reference-style equality, used as the element type of the LifeHolder sets.
 */
public class WeakObject<T> extends WeakReference<T> {
    // The referent's identity hash, kept so that a wrapper stays in its HashSet bucket after the
    // referent is collected.
    private final int mHash;

    public WeakObject(T referent) {
        super(referent);
        mHash = System.identityHashCode(referent);
    }

    public WeakObject(T referent, ReferenceQueue<? super T> q) {
        super(referent, q);
        mHash = System.identityHashCode(referent);
    }

    /**
     * Wrappers of the same object hash alike, so a new wrapper finds an equal one in a HashSet.
     */
    @Override
    public int hashCode() {
        return mHash;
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
            // When both are cleared, equality falls back to hashCode, the identity hash of the
            // objects they wrapped.
            if (get() == null && another.get() == null) {
                return hashCode() == another.hashCode();
            } else {
                return get() == another.get();
            }
        }
    }
}
