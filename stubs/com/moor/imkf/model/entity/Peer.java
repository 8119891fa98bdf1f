// Stand-in for the Moor (七陌) customer-service IM SDK: com.moor.imkf.model.entity.Peer, a service
// group (技能组) customers can talk to.
package com.moor.imkf.model.entity;

import java.io.Serializable;

/**
 * 技能组
 */
public class Peer implements Serializable {

    private String id;
    private String name;

    public Peer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
