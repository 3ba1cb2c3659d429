/*
 * Empty type; the store creates one instance during its construction.
 */
package app.notify;

class CompatMarker {}
