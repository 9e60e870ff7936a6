// Stands in for the Face++ SDK's FaceppParseException (plain stand-in).
package com.facepp.error;

public class FaceppParseException extends Exception {

    public FaceppParseException(String message) {
        super(message);
    }
}
