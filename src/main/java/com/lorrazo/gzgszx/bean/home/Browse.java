/*
 * Groups several sections in one object: lists of shop services, focus items, news and bookshops,
 * plus one activity, one preferential entry and a mall URL.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class Browse extends BaseBean {
	public ArrayList<Shopservice> shopservice;
	public ArrayList<Focus> focus;
	public ArrayList<Newsinfo> newsinfo;
	/**
	 * Inside Browse, Bookshop resolves to the inner Browse.Bookshop below, not to the empty
	 * top-level Bookshop class in this package.
	 */
	public ArrayList<Bookshop> bookshop;
	public Activity activity;
	public Preferential preferential;
    public String mallurl;
	/**
	 * Every inner class here is non-static, so Java code that creates one needs an enclosing
	 * Browse instance.
	 */
	public class Shopservice {
		public String id;
		public String picurl;
	}

	public class Focus {
		public String id;
		public String picurl;
		public String url;
        public String title;
	}

	public class Bookshop {
		public String id;
		public String name;
		public String introduction;
		public String picurl;
		public String location;

	}

	public class Newsinfo {
		public String id;
		public String title;

	}

	public class Activity {
		public String id;
		public String picurl;
		public String title;

	}

	public class Preferential {
		public String id;
		public String picurl;
		public String title;

	}
}
