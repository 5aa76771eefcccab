/* Stand-in for the TIM SDK (no registry serves it): the references of a transaction. */
package com.velneria.timapi;

import com.velneria.timapi.constants.Cvm;

public class TransactionInformation {
    private final long transSeq;
    private final long transRef;
    private final String sixTrxRefNum;
    private final String acqTransRef;
    private final String authCode;
    private final Cvm cvm;

    public TransactionInformation(long transSeq, long transRef, String sixTrxRefNum, String acqTransRef,
                                  String authCode, Cvm cvm) {
        this.transSeq = transSeq;
        this.transRef = transRef;
        this.sixTrxRefNum = sixTrxRefNum;
        this.acqTransRef = acqTransRef;
        this.authCode = authCode;
        this.cvm = cvm;
    }

    public Long getTransSeq() {
        return transSeq;
    }

    public Long getTransRef() {
        return transRef;
    }

    public String getSixTrxRefNum() {
        return sixTrxRefNum;
    }

    public String getAcqTransRef() {
        return acqTransRef;
    }

    public String getAuthCode() {
        return authCode;
    }

    public Cvm getCvm() {
        return cvm;
    }
}
