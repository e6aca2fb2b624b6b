/*
 * Marker type with no fields; only its class carries meaning.
 */
package com.elnobex.app.services.events;

public class OpenDrawerEvent {
}
