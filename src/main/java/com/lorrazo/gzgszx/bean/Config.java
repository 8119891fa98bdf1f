/*
 * Configuration response carrying an ad list, version information and a guide string.
 */
package com.lorrazo.gzgszx.bean;

import java.util.List;

public class Config extends BaseBean {

    public List<Adlist> adlist;
    public VersionInfo version_info;
    public String guide ;

    /**
     * Adlist and VersionInfo are inner classes, so each instance needs an enclosing Config.
     */
    public class Adlist{
        public String id;
        public String picurl;
        public String name;
        public String url;
        public int delay;
    }

    public class VersionInfo{
        public String minversion;
        public String version;
        public String description;
        public String url;
        public String auditversion;
    }

}
