/*
 * Plain holder of a module id plus the id and type it was reached from.
 */
package com.elnobex.app.modules.smartphone.homenavigation.pojo;

public class ModuleInfoPojo {
	public String mFromType;
	public String mFromId;
	public String mId;
	
	public ModuleInfoPojo() {
		
	}
	
	public ModuleInfoPojo(String id, String fromId, String fromType) {
		mFromId = fromId;
		mFromType = fromType;
		mId = id;
	}
}
