/*
 * Base for server entities such as LoanApply, giving each a nullable Long id.
 */
package com.drariren.entity;

import java.io.Serializable;

/**
 * 服务器实体的基类，只带 id
 */
public class IdEntity implements Serializable {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
