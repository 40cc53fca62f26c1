/*
 * Moves focus to a DialogActionButton when run. Kinds 0 and 1 both call requestFocus on the
 * target, and any other kind throws NullPointerException.
 */
package unnamed;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;

public final class FocusRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public FocusRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        if (kind != 0) {
            if (kind == 1) {
                ((DialogActionButton) this.target).requestFocus();
            } else {
                throw null;
            }
        } else {
            ((DialogActionButton) this.target).requestFocus();
        }
    }
}
