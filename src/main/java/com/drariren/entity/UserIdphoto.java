/*
 * Three ID card photos for one user, stored through SugarRecord: hand-held, front and back. Each
 * has a url field for the server copy and a mobile field for the file on the device. The two are
 * set separately, so one can be present without the other.
 */
package com.drariren.entity;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * 用户的身份证照片：服务器上的地址和本机保存的文件
 */
public class UserIdphoto extends SugarRecord implements Serializable {
    private Long userId;
    private String cardHandUrl;
    private String cardFrontUrl;
    private String cardBackUrl;
    /**
     * A local path here can be read with File2Code.getBitmap, which returns null once the file no
     * longer exists.
     */
    private String mobileIdCardHand;
    private String mobileIdCardFront;
    private String mobileIdCardBack;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCardHandUrl() {
        return cardHandUrl;
    }

    public void setCardHandUrl(String cardHandUrl) {
        this.cardHandUrl = cardHandUrl;
    }

    public String getCardFrontUrl() {
        return cardFrontUrl;
    }

    public void setCardFrontUrl(String cardFrontUrl) {
        this.cardFrontUrl = cardFrontUrl;
    }

    public String getCardBackUrl() {
        return cardBackUrl;
    }

    public void setCardBackUrl(String cardBackUrl) {
        this.cardBackUrl = cardBackUrl;
    }

    public String getMobileIdCardHand() {
        return mobileIdCardHand;
    }

    public void setMobileIdCardHand(String mobileIdCardHand) {
        this.mobileIdCardHand = mobileIdCardHand;
    }

    public String getMobileIdCardFront() {
        return mobileIdCardFront;
    }

    public void setMobileIdCardFront(String mobileIdCardFront) {
        this.mobileIdCardFront = mobileIdCardFront;
    }

    public String getMobileIdCardBack() {
        return mobileIdCardBack;
    }

    public void setMobileIdCardBack(String mobileIdCardBack) {
        this.mobileIdCardBack = mobileIdCardBack;
    }
}
