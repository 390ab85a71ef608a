/*
 * Declares an empty, package-private final class with no members.
 */
package app.reader;

final class LifecycleSwitchMap {}
