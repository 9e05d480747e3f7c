/*
 * Exception type whose three constructors pass nothing, a message or a wrapped exception straight
 * to IFSAException.
 */
package com.brarerix.ifsa.exceptions;

import com.brarerix.ifsa.IFSAException;

public class InvalidMessageAttributesException extends IFSAException {

    public InvalidMessageAttributesException() {
        super();
    }

    public InvalidMessageAttributesException(String string) {
        super(string);
    }

    public InvalidMessageAttributesException(Exception e) {
        super(e);
    }

}
