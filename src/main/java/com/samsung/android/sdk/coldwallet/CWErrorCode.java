/*
 * Public result codes as int constants: OK is zero and every failure is negative, numbered -1
 * through -12, with ERR_ILLEGAL_CODE set far apart at -999999.
 */
package com.samsung.android.sdk.coldwallet;

public interface CWErrorCode {
    int OK = 0;

    int ERR_OP_FAIL = -1;
    int ERR_OP_CANCEL = -2;
    int ERR_ILLEGAL_MSG = -3;
    int ERR_LOAD_TA_FAIL = -4;
    int ERR_TIMEOUT = -5;
    int ERROR_TNC_NOT_AGREED = -6;
    int ERR_AUTHENTICATION_FAILED = -7;
    int ERR_NEED_TO_MANDATORY_APP_UPDATE = -8;
    int ERR_OP_INTEGRITY_FAILED = -9;
    int ERR_OP_INTEGRITY_CHECK_FAILED = -10;
    int ERR_PARTNER_VERIFICATION_FAILED = -11;
    int ERR_REMOVE_WALLET = -12;
    int ERR_ILLEGAL_CODE = -999999;
}
