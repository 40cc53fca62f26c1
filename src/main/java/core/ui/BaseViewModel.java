/*
 * isLoading is true only when the loading LiveData holds TRUE, so an unset null reads as false;
 * setLoading uses setValue, which must run on the main thread.
 */
package core.ui;

import app.base.BaseRxViewModel;

/** Java so that Kotlin callers get both the `isLoading` property and `setLoading(Boolean)`. */
public abstract class BaseViewModel extends BaseRxViewModel {
    public boolean isLoading() {
        return Boolean.TRUE.equals(getLoading().getValue());
    }

    public void setLoading(boolean loading) {
        getLoading().setValue(loading);
    }
}
