/*
 * Drives the tree page in a browser over w9_tree: tree t1 is opened, a box is checked, and one
 * node is dragged onto another. The stored pid and level of the moved row are then read back
 * through TreeDataTest.node. Tree t2 hands its moves to the Mover class, whose received JSON is
 * compared instead. The select tree s1 is opened and a node picked into form f. The table is
 * rebuilt before each test, so a move made in one test never reaches the next.
 */
package org.ixronia.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.ralnebex.system.Browser;
import org.ralnebex.system.TestConnection;

/** TreeAjax and TreeAjaxSelect in Chromium (widgets/tree.jsp) over .tre on PostgreSQL. */
public class NTreeTest {
	@Before
	public void table() throws Exception {
		// leve holds two digits per depth: 01 for the root, 0101 and 0102 for its children, 010101
		// for C under A.
		TestConnection.sql("drop table if exists w9_tree",
				"create table w9_tree(id int primary key, pid int, name varchar(20), title varchar(20), leve varchar(8))",
				"insert into w9_tree values(1,0,'Root','r','01'),(2,1,'A','a','0101'),(3,1,'B','b','0102'),(4,2,'C','c','010101')");
	}

	/**
	 * Builds a CSS prefix for a direct child of a node's element, whose id is the tree name, "_n_"
	 * and the node id; node("t1", 3) gives "#t1_n_3 > ".
	 */
	private static String node(String tree, int id) {
		return "#" + tree + "_n_" + id + " > ";
	}

	@Test
	public void treeOpensChecksMovesAndFollowsANode() throws Exception {
		WebDriver d = Browser.open("/widgets/tree.jsp");
		assertEquals("Root", Browser.visible(By.cssSelector(node("t1", 1) + "a")).getText());
		d.findElement(By.cssSelector(node("t1", 1) + ".dtog")).click();
		Browser.visible(By.cssSelector(node("t1", 2) + ".dtog")).click();
		Browser.visible(By.cssSelector(node("t1", 4) + "a"));
		// Node 3 starts checked from the page's preset value, so checking node 4 makes the hidden
		// field named checked hold "3,4".
		assertTrue(d.findElement(By.cssSelector(node("t1", 3) + "input")).isSelected());	// the preset value
		d.findElement(By.cssSelector(node("t1", 4) + "input")).click();
		assertEquals("3,4", Browser.js("return document.getElementsByName('checked')[0].value"));

		// C onto B: a leaf of A becomes B's first child
		new Actions(d).clickAndHold(d.findElement(By.cssSelector(node("t1", 4) + "a"))).moveByOffset(10, 10)
				.moveToElement(d.findElement(By.cssSelector(node("t1", 3) + "a"))).release().perform();
		// The move is confirmed by accepting an alert; the wait on node 4 vanishing marks the
		// reload. The stored row then holds pid 3 and leve 010201, B's 0102 followed by 01 for a
		// first child.
		Browser.wait(d).until(ExpectedConditions.alertIsPresent()).accept();
		Browser.wait(d).until(ExpectedConditions.invisibilityOfElementLocated(By.id("t1_n_4")));	// reloaded after the move
		assertEquals("3 010201", TreeDataTest.node("w9_tree", 4));
		Browser.visible(By.cssSelector(node("t1", 1) + ".dtog")).click();
		Browser.visible(By.cssSelector(node("t1", 3) + ".dtog")).click();
		// After both nodes are reopened, C's element is found nested inside B's.
		assertEquals("C", Browser.visible(By.cssSelector("#t1_n_3 #t1_n_4 > a")).getText());

		// Clicking a node's link follows its url with node=3 appended, which the wait checks on
		// the address bar.
		d.findElement(By.cssSelector(node("t1", 3) + "a")).click();
		Browser.wait(d).until(ExpectedConditions.urlContains("tree.jsp?&node=3"));
	}

	/** t2's moves go to this user class, which keeps what it was given and answers OK. */
	public static class Mover implements NTreeMoveNode {
		/**
		 * Set by MoveNode while handling the move request and read by the test afterwards;
		 * volatile so the read sees the value even if the request ran on another thread.
		 */
		static volatile String nodes;

		/**
		 * Records the nodes JSON unchanged and returns "OK"; the test reads the recorded value
		 * after the reload.
		 */
		public String MoveNode(String path, String nodes) {
			Mover.nodes = nodes;
			return "OK";
		}
	}

	@Test
	public void aUserClassMovesAClosedNodeWithAllItsChildren() throws Exception {
		WebDriver d = Browser.open("/widgets/tree.jsp");
		// Opening the root also waits until the roots have been loaded, before the drag starts.
		Browser.visible(By.cssSelector(node("t2", 1) + ".dtog")).click();	// once the roots have come
		new Actions(d).clickAndHold(Browser.visible(By.cssSelector(node("t2", 2) + "a"))).moveByOffset(10, 10)
				.moveToElement(d.findElement(By.cssSelector(node("t2", 3) + "a"))).release().perform();
		// Accepting the alert lets the move go to Mover.
		Browser.wait(d).until(ExpectedConditions.alertIsPresent()).accept();
		Browser.wait(d).until(ExpectedConditions.invisibilityOfElementLocated(By.id("t2_n_2")));	// OK reloads
		// A onto B, and C under A although A was never opened
		assertEquals("[{\"id\":\"2\",\"pid\":\"3\",\"leve\":\"010201\"},{\"id\":\"4\",\"pid\":\"2\",\"leve\":\"01020101\"}]",
				Mover.nodes.replace(" ", ""));
	}

	@Test
	public void selectPicksANode() throws Exception {
		WebDriver d = Browser.open("/widgets/tree.jsp");
		Browser.visible(By.cssSelector("#s1_sdiv .dtree_sbox")).click();
		Browser.visible(By.cssSelector(node("s1", 1) + ".dtog")).click();
		Browser.visible(By.cssSelector(node("s1", 3) + "a")).click();
		// Picking B puts its id 3 into field one of form f, writes B in the select box and hides
		// the tree's div.
		assertEquals("3", Browser.js("return $('f').one.value"));
		assertEquals("B", d.findElement(By.cssSelector("#s1_sdiv .dtree_sbox")).getText());
		assertTrue(!d.findElement(By.id("s1_tdiv")).isDisplayed());
	}
}
