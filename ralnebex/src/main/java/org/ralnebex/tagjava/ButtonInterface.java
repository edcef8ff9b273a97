/*
 * Filter that Button loads by class name; false hides the button.
 */
package org.ralnebex.tagjava;

import javax.servlet.jsp.PageContext;

public interface ButtonInterface
{
	public boolean show(PageContext pageContext,Button htag);

}
