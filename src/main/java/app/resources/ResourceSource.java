package app.resources;

/**
 * A source of Android resources; {@link ResourceWrapper} is the one that wraps a Resources instance.
 */
public interface ResourceSource {
}
