/*
 * Unchecked exception; the no-argument form prints its own stack trace as soon as it is
 * constructed.
 */
package org.ralnebex.common;

public class AssertionFailed extends RuntimeException {
	
	public AssertionFailed() {
	       printStackTrace();
	  }
	  public AssertionFailed(String describe) {
	       super(describe);
	  }
}
