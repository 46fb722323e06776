package com.dramevik.recruitment.model;

import com.dramevik.circle.bean.BaseBean;

/**
 * A driving licence class (A1, B2, ...) of the job dictionaries: its id and name.
 */
public class DriveTypeMdl extends BaseBean {

    private String cardId;
    private String cardName;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

}
