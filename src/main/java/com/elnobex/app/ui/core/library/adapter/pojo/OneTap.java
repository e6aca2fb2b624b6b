/*
 * JSON-bound description of one tap entry. Jackson skips any unknown properties when binding, and
 * children nests entries of the same type into a tree.
 */
package com.elnobex.app.ui.core.library.adapter.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OneTap {
	
	public String id;
	public String label;
	public String image;
	public String moduleId;
	public String moduleType;
	public String what;
	public String where;
	public String macroCategories;
	public ArrayList<OneTap> children;
	public boolean directSearch;
}
