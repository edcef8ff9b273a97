/*
 * Keeps an index set once through the protected constructor and readable by subclasses.
 */
package org.ralnebex.common;

public class BaseUnit {
	private  int primePosition=0;
	protected BaseUnit(int ind){
		primePosition=ind;
	}
	protected int getIndex(){
		return this.primePosition;
	}
}
