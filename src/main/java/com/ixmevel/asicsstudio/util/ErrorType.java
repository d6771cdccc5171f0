package com.ixmevel.asicsstudio.util;

/**
 * What kind of operation failed, as reported to ErrorLogger.
 */
public enum ErrorType {
    UIFAILURE,
    DATABASEFAILURE,
    FILEOPERATIONFAILURE,
    JSONFAILURE,
    REQUESTFAILURE,
    PURCHASEFAILURE,
    AUDIOSESSIONFAILURE
}
