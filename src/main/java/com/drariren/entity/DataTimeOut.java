/*
 * Sugar ORM record with a single nullable Long, which reads as null until setAreaCodeTime is
 * called.
 */
package com.drariren.entity;

import com.orm.SugarRecord;

import java.io.Serializable;

// 用于存储行政区编码信息的时间戳
public class DataTimeOut extends SugarRecord implements Serializable {

    private Long areaCodeTime;

    public Long getAreaCodeTime() {
        return areaCodeTime;
    }

    public void setAreaCodeTime(Long areaCodeTime) {
        this.areaCodeTime = areaCodeTime;
    }
}
