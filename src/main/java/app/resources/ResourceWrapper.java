/*
 * Wraps an Android Resources instance so it can be used as a ResourceSource.
 */
package app.resources;

import android.content.res.Resources;

import java.util.Objects;

public class ResourceWrapper implements ResourceSource {

    public final Resources resources;

    public ResourceWrapper(
        Resources resources
    ) {
        // Throws NullPointerException on null, so the final field is never null.
        Objects.requireNonNull(resources);
        this.resources = resources;
    }

}
