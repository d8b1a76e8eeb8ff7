// Stand-in for the speechkit TransactionException.
package com.nuance.speechkit;

public class TransactionException extends Exception {
    TransactionException(String message) {
        super(message);
    }
}
