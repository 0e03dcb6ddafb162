/*
 * Empty abstract base type that declares no fields, constructors or methods.
 */
package app.home;

public abstract class BaseHolder {
}
