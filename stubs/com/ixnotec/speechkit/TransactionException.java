// Stand-in for the speechkit TransactionException.
package com.ixnotec.speechkit;

public class TransactionException extends Exception {
    TransactionException(String message) {
        super(message);
    }
}
