/*
 * Singleton that resolves resource ids by name and type within the app package, using
 * Resources.getIdentifier. init must run before get_res_util, which throws until an instance
 * exists. The typed helpers pass a fixed type name to name2id. styleable returns two attribute-id
 * arrays that the constructor completes with ids looked up in the app package.
 */
package com.mellerel.superutil;

import android.content.Context;
import android.content.res.Resources;

public class ResUtil {
	private String packageName;
	private Resources resources;
	
	private static ResUtil instance;
	
	/**
	 * Holds the app's border_width1 and border_color1 attribute ids once the constructor runs; a
	 * missing attribute leaves 0.
	 */
	private int[] borderAttrs = {0, 0};
	/**
	 * The first three entries are framework attributes; the last slot is replaced in the
	 * constructor with the app's dividerWidth id.
	 */
	private int[] horizontalListAttrs = {android.R.attr.fadingEdgeLength, 
			android.R.attr.divider, android.R.attr.requiresFadingEdge, 0};
	
	private ResUtil(Context context) {
		packageName = context.getPackageName();
		resources = context.getResources();
		
		borderAttrs[0] = attr("border_width1");
		borderAttrs[1] = attr("border_color1");
		horizontalListAttrs[3] = attr("dividerWidth");
	}
	
	/**
	 * Only the first context is used; later calls return the existing instance whatever context
	 * they pass.
	 */
	public static ResUtil init(Context context) {
		if (instance == null) {
			synchronized (ResUtil.class.getName()) {
				if (instance == null) {
					instance = new ResUtil(context);
				}
			}
		}
		
		return instance;
	}
	
	public static ResUtil get_res_util() {
		if (instance == null) {
			throw new RuntimeException("需要在application的onCreate方法中调用init方法");
		}
		return instance;
	}
	
	/**
	 * Returns 0 when the name and type match no resource in this package.
	 */
	public int name2id(String res_name, String res_type) {
		return resources.getIdentifier(res_name, res_type, packageName);
	}
	
	public int layout(String layout_name) {
		return name2id(layout_name, "layout");
	}
	
	public int style(String style_name) {
		return name2id(style_name, "style");
	}
	
	public int string(String string_name) {
		return name2id(string_name, "string");
	}

	public int menu(String menu_name) {
		return name2id(menu_name, "menu");
	}
	
	public int id(String id_name) {
		return name2id(id_name, "id");
	}
	
	public int drawable(String drawable_name) {
		return name2id(drawable_name, "drawable");
	}
	
	public int color(String color_name) {
		return name2id(color_name, "color");
	}
	
	public int attr(String attr_name) {
		return name2id(attr_name, "attr");
	}
	
	public int anim(String anim_name) {
		return name2id(anim_name, "anim");
	}
	
	/**
	 * Returns the shared arrays themselves, so a caller that changes an entry changes it for every
	 * later caller; any other name gives null.
	 */
	public int[] styleable(String styleable_name) {
		if (styleable_name.equals("borderAttrs")) {
			return borderAttrs;
		}
		if (styleable_name.equals("HorizontalListView")) {
			return horizontalListAttrs;
		}
		return null;
	}
}
