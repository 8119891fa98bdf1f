/*
 * Holds one shopper with an int id, a name, an image and a list of store entries, each holding an
 * id and a name.
 */
package com.lorrazo.gzgszx.bean.home;

import java.util.ArrayList;

public class Shopper {
	public int id;
	public String name;
	public String img;
	public ArrayList<StoresItem> stores;

	public class StoresItem{
		public String id;
		public String name;
	}
}
