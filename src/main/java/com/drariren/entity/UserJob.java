/*
 * A user's job details, stored through SugarRecord and linked by userId. It holds the job code and
 * its display name, the company, the province, city, area and street address, and a phone number,
 * all as strings.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 用户的工作信息。job 是职业的编码，jobName 是它的名称。
 */
public class UserJob extends SugarRecord implements Serializable {
    private Long userId;
    /**
     * job and jobName are set separately, so whoever changes one must also change the other to
     * keep them matching.
     */
    private String job;
    private String jobName;
    private String company;
    /**
     * province, city and area are name strings, unlike the Long id in Area.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private String phone;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
