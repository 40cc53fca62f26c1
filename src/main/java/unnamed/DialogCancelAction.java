package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog callback over a PermissionRequest target; a null dialog argument fails the
 * null-parameter check (Intrinsics.checkNotNullParameter) instead of acting.
 */
public final class DialogCancelAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object target;

    public DialogCancelAction(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    // kind 1 cancels the pending request, kind 0 lets it go on
    @Override
    public final Object invoke(Object obj) {
        // Kinds other than 0 and 1 throw; kind 1 calls cancel and kind 0 calls proceed on the target.
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            com.afollestad.materialdialogs.MaterialDialog materialDialog = (com.afollestad.materialdialogs.MaterialDialog) obj;
            if (materialDialog != null) {
                ((permissions.dispatcher.PermissionRequest) this.target).cancel();
                return Unit.INSTANCE;
            }
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        com.afollestad.materialdialogs.MaterialDialog materialDialog2 = (com.afollestad.materialdialogs.MaterialDialog) obj;
        if (materialDialog2 != null) {
            ((permissions.dispatcher.PermissionRequest) this.target).proceed();
            return Unit.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
