/*
 * One-argument dialog callback whose kind picks between two actions. Kind 1 places the cursor of
 * an EditText target after the length of a CharSequence payload. Kind 0 reads getText from what
 * k.b returns for a MaterialDialog target and passes the dialog and that text to a Function2
 * payload. A null dialog argument fails the null-parameter check in both kinds.
 */
package unnamed;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class TextInputLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object target;
    /**
     * The payload is a CharSequence for kind 1 and a Function2 for kind 0. Any other type throws
     * ClassCastException when invoked.
     */
    public final Object payload;

    public TextInputLambda(int kind, Object target, Object payload) {
        super(1);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            // The dialog argument is only checked for null. setSelection receives the payload's
            // length, which Android rejects with IndexOutOfBoundsException if it exceeds the
            // EditText's current text length.
            com.afollestad.materialdialogs.MaterialDialog materialDialog = (com.afollestad.materialdialogs.MaterialDialog) obj;
            if (materialDialog != null) {
                // Put the cursor at the end of the given text
                ((EditText) this.target).setSelection(((CharSequence) this.payload).length());
                return Unit.INSTANCE;
            }
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        com.afollestad.materialdialogs.MaterialDialog materialDialog2 = (com.afollestad.materialdialogs.MaterialDialog) obj;
        if (materialDialog2 != null) {
            // Pass the dialog and its input text (empty when missing) to the callback
            kotlin.jvm.functions.Function2 function2 = (kotlin.jvm.functions.Function2) this.payload;
            com.afollestad.materialdialogs.MaterialDialog materialDialog3 = (com.afollestad.materialdialogs.MaterialDialog) this.target;
            // A null text is replaced by an empty string, so the callback never receives null.
            Object text = o.a.b.b.g.k.b(materialDialog3).getText();
            if (text == null) {
                text = "";
            }
            // The callback receives the target dialog, not the dialog passed to invoke.
            function2.invoke(materialDialog3, text);
            return Unit.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
