/*
 * Receives assignment responses from an RxJava stream and forwards them to the presenter's view.
 * Each item goes to onSuccess, while a failure is logged under the presenter's tag and reported to
 * the view as a fixed message.
 */
package app.assignment2;

import android.util.Log;

import app.assignment.model2.AssignmentResponse;

public class AssignmentObserver extends io.reactivex.observers.DisposableObserver
{
    public final AssignmentPresenter presenter;

    public AssignmentObserver(AssignmentPresenter presenter)
    {
        this.presenter = presenter;
    }

    // Receives each loaded response
    @Override
    public void onNext(Object o)
    {
        // Items arrive as raw Objects, so the stream must emit only AssignmentResponse values for
        // this cast to hold.
        AssignmentResponse response = (AssignmentResponse) o;
        presenter.view.onSuccess(response);
    }

    @Override
    public void onError(Throwable t)
    {
        Log.d(presenter.tag, "Error" + t);
        t.printStackTrace();
        presenter.view.onError("Error fetching Data");
    }

    @Override
    public void onComplete()
    {
        Log.d(presenter.tag, "Completed");
    }
}
