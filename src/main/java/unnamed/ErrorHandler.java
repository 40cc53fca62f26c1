/*
 * Handles an error from an RxJava stream for a CourseViewModel. It logs the Throwable with Timber
 * at debug level, sets loading to false, and sets one outcome to null. Kind 1 clears the
 * assign-list-detail outcome and kind 0 clears the assign-list outcome.
 */
package unnamed;

import app.course.CourseViewModel;

public final class ErrorHandler<T> implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object target;

    public ErrorHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Logs the error, stops the loading state and clears the matching outcome
    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind == 1) {
                Throwable error = (Throwable) obj;
                timber.log.Timber.d(error);
                ((CourseViewModel) this.target).setLoading(false);
                ((CourseViewModel) this.target).getAssignListDetailOutcome().setValue(null);
                return;
            }
            // throw null raises NullPointerException for kinds other than 0 and 1.
            throw null;
        }
        Throwable error = (Throwable) obj;
        ((CourseViewModel) this.target).setLoading(false);
        timber.log.Timber.d(error);
        ((CourseViewModel) this.target).getAssignListOutcome().setValue(null);
    }
}
