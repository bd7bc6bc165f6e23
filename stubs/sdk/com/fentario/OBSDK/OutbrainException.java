// Stand-in for the Outbrain SDK's checked exception (com.fentario.OBSDK, not served): thrown by
// Outbrain.register.
package com.fentario.OBSDK;

public class OutbrainException extends Exception {
    public OutbrainException(String message) {
        super(message);
    }
}
