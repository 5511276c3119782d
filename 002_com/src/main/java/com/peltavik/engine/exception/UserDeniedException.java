package com.peltavik.engine.exception;

/**
 * Exception used when the user denied an operation
 */
public class UserDeniedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
    /**
     * Carries a message describing the denied operation.
     */
    public UserDeniedException(String string) {
        super(string);
    }
    
    public UserDeniedException(Exception ex) {
    	super(ex);
    }
}
