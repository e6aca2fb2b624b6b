/*
 * Holds a target id and type, an optional source id and type, and a history flag. The shorter
 * constructors chain to the five-argument one, defaulting history to true and the source fields to
 * null.
 */
package com.elnobex.app.services.events;

public class ChangeModuleEvent {
	
	public String id;
	public String type;
	public boolean history;
	public String fromId;
	public String fromType;
	/**
	 * No constructor sets this, so it stays false unless assigned directly.
	 */
	public boolean resetNavigationHistory;
	
	public ChangeModuleEvent(String id, String type) {
		this(id, type, true);
	}
	
	public ChangeModuleEvent(String id, String type, boolean history) {
		this(id, type, null, null, history);
	}
	
	public ChangeModuleEvent(String id, String type, String fromId, String fromType) {
		this(id, type, fromId, fromType, true);
	}

	public ChangeModuleEvent(String id, String type, String fromId, String fromType, boolean history) {
		this.id = id;
		this.type = type;
		this.history = history;
		this.fromId = fromId;
		this.fromType = fromType;
	}
}
