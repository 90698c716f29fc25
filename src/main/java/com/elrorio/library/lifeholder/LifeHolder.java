/*
 * Ties dialogs, popup windows, Handlers and ILifeDelegateable objects to one lifetime. Callers
 * attach them, and a single lifeEnd call dismisses showing dialogs and popups, then calls
 * onLifeEnd on delegates, then clears the pending messages and callbacks of the handlers. Entries
 * are WeakObject wrappers, so the holder does not keep an attached object from being collected.
 * Wrappers compare by referent identity, so attaching the same object twice stores one entry, and
 * detach can find the entry with a fresh wrapper. Collected entries are pruned only during
 * lifeEnd. Live ones stay attached afterwards, so calling lifeEnd again repeats the work on them.
 */
package com.elrorio.library.lifeholder;

import android.app.Dialog;
import android.os.Handler;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LifeHolder {
    static final String TAG = LifeHolder.class.getSimpleName();

    /**
     * There is one set per kind. Each set holds at most one wrapper per object, because WeakObject
     * equality and hash follow the referent.
     */
    HashSet<WeakObject<Dialog>> mDialogSet = new HashSet<>();
    HashSet<WeakObject<PopupWindow>> mPopupWindowSet = new HashSet<>();
    HashSet<WeakObject<Handler>> mHandlerSet = new HashSet<>();
    HashSet<WeakObject<ILifeDelegateable>> mDelegateableSet = new HashSet<>();

    /**
     * Attaching an object that is already present leaves the set unchanged.
     */
    public void attachToHolder(Dialog dialog) {
        mDialogSet.add(new WeakObject<>(dialog));
    }

    public void attachToHolder(PopupWindow popupWindow) {
        mPopupWindowSet.add(new WeakObject<>(popupWindow));
    }

    public void attachToHolder(ILifeDelegateable delegateable) {
        mDelegateableSet.add(new WeakObject<>(delegateable));
    }

    public void attachToHolder(Handler handler) {
        mHandlerSet.add(new WeakObject<>(handler));
    }

    /**
     * Removes by equality with a new wrapper of the same object. Detaching something that was
     * never attached does nothing.
     */
    public void dettachFromHolder(Dialog dialog) {
        mDialogSet.remove(new WeakObject<>(dialog));
    }

    public void dettachFromHolder(PopupWindow popupWindow) {
        mPopupWindowSet.remove(new WeakObject<>(popupWindow));
    }

    public void dettachFromHolder(ILifeDelegateable delegateable) {
        mDelegateableSet.remove(new WeakObject<>(delegateable));
    }

    public void dettachFromHolder(Handler handler) {
        mHandlerSet.remove(new WeakObject<>(handler));
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * called on a thread that has a Looper.
     */
    public Handler obtainHandler() {
        Handler handler = new Handler();
        attachToHolder(handler);
        return handler;
    }

    /**
     * Registers a handler built elsewhere, for example on another Looper, and returns the same
     * instance.
     */
    public Handler obtainHandler(Handler handler) {
        attachToHolder(handler);
        return handler;
    }

    public void lifeEnd() {
        if (mDialogSet.size() > 0) {
            // The loop walks a copy, so removing stale entries from mDialogSet inside it is
            // allowed.
            List<WeakObject<Dialog>> dialogList = new ArrayList<>(mDialogSet);
            for (int i = dialogList.size() - 1; i >= 0; i--) {
                WeakObject<Dialog> dialogWeakObject = dialogList.get(i);
                // A cleared wrapper means the dialog was collected, so its entry is removed. This
                // is the only place stale dialog entries go away.
                if (dialogWeakObject.get() == null) {
                    mDialogSet.remove(dialogWeakObject);
                } else {
                    // Dialogs that are not showing are left alone and, like dismissed ones, stay
                    // in the set.
                    if (dialogWeakObject.get().isShowing())
                        dialogWeakObject.get().dismiss();
                }
            }
        }
        if (mPopupWindowSet.size() > 0) {
            List<WeakObject<PopupWindow>> popupWindows = new ArrayList<>(mPopupWindowSet);
            for (int i = popupWindows.size() - 1; i >= 0; i--) {
                WeakObject<PopupWindow> popupWindowWeakObject = popupWindows.get(i);
                if (popupWindowWeakObject.get() == null) {
                    mPopupWindowSet.remove(popupWindowWeakObject);
                } else {
                    if (popupWindowWeakObject.get().isShowing())
                        popupWindowWeakObject.get().dismiss();
                }
            }
        }
        if (mDelegateableSet.size() > 0) {
            List<WeakObject<ILifeDelegateable>> delegateables = new ArrayList<>(mDelegateableSet);
            for (int i = delegateables.size() - 1; i >= 0; i--) {
                WeakObject<ILifeDelegateable> delegateableWeakObject = delegateables.get(i);
                if (delegateableWeakObject.get() == null) {
                    mDelegateableSet.remove(delegateableWeakObject);
                } else {
                    // Delegates run after dialogs and popups are dismissed and before handler
                    // queues are cleared.
                    delegateableWeakObject.get().onLifeEnd();
                }
            }
        }
        if (mHandlerSet.size() > 0) {
            List<WeakObject<Handler>> handlers = new ArrayList<>(mHandlerSet);
            for (int i = handlers.size() - 1; i >= 0; i--) {
                WeakObject<Handler> handlerWeakObject = handlers.get(i);
                if (handlerWeakObject.get() == null) {
                    mHandlerSet.remove(handlerWeakObject);
                } else {
                    // A null token makes removeCallbacksAndMessages drop all of this handler's
                    // pending callbacks and messages.
                    handlerWeakObject.get().removeCallbacksAndMessages(null);
                }
            }
        }
    }
}
