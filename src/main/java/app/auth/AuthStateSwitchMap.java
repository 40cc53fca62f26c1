/*
 * An empty final class with no fields, constructors or methods, so it holds no state.
 */
package app.auth;

public final class AuthStateSwitchMap
{

}
