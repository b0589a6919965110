/*
 * JUnit tests of ListItem. They cover the name and completion skeleton for each kind of item,
 * getDescription (which works only for variables), equality and hashing by type and data, and the
 * comparator that orders by name.
 */
package edu.belsara.cs.util.codecompletion;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ListItemTest {

  /**
   * Wraps the data in a mutable ArrayList before passing it to the constructor.
   */
  private static ListItem item(int type, String... data) {
    return new ListItem(type, new ArrayList<String>(Arrays.asList(data)));
  }

  @Test
  public void namesAndSkeletonsByType() {
    ListItem cls = item(ListItem.CLASS, "Counter");
    assertEquals("Counter", cls.getName());
    assertEquals(Arrays.asList("Counter"), cls.getSkeleton());

    ListItem var = item(ListItem.VARIABLE, "int", "count");
    // A variable's name is its second datum, after the type.
    assertEquals("count", var.getName());
    assertEquals(Arrays.asList("count"), var.getSkeleton());

    ListItem method = item(ListItem.METHOD, "void", "run", "int n", ")");
    assertEquals("run", method.getName());
    // A method's skeleton is its name followed by "(", then the data after the name.
    assertEquals(Arrays.asList("run(", "int n", ")"), method.getSkeleton());

    // A template's skeleton holds the data from the third element on, so with only two elements it
    // is empty.
    assertEquals(Arrays.asList("forasync (point p : d) {}"),
        item(ListItem.TEMPLATE_FORASYNC, "t", "forasync", "forasync (point p : d) {}").getSkeleton());
    assertEquals(Arrays.asList(), item(ListItem.TEMPLATE_ACTOR, "t", "actor").getSkeleton());
  }

  @Test(expected = RuntimeException.class)
  public void skeletonOfAStructThrows() {
    // A STRUCT has no skeleton, and asking for one throws.
    item(ListItem.STRUCT, "s", "S").getSkeleton();
  }

  @Test
  public void descriptionOnlyForVariables() {
    ListItem var = item(ListItem.VARIABLE, "int", "count");
    // assertSame: a variable's description is the very list object holding its full data.
    assertSame(var.getFullData(), var.getDescription());
    // Other kinds throw with distinct messages: "not supported" for methods and "unexpected types"
    // for classes.
    assertThrowsMessage("not supported", item(ListItem.METHOD, "void", "run"));
    assertThrowsMessage("unexpected types", item(ListItem.CLASS, "C"));
  }

  /**
   * Fails unless getDescription throws a RuntimeException with exactly that message.
   */
  private static void assertThrowsMessage(String message, ListItem item) {
    try {
      item.getDescription();
      fail();
    } catch (RuntimeException e) {
      assertEquals(message, e.getMessage());
    }
  }

  @Test
  public void equalityByTypeAndData() {
    ListItem a = item(ListItem.VARIABLE, "int", "x");
    assertEquals(a, item(ListItem.VARIABLE, "int", "x"));
    assertEquals(a.hashCode(), item(ListItem.VARIABLE, "int", "x").hashCode());
    // Items that differ in type alone, or in data alone, are unequal.
    assertNotEquals(a, item(ListItem.METHOD, "int", "x"));
    assertNotEquals(a, item(ListItem.VARIABLE, "int", "y"));
    assertNotEquals(a, null);
    assertNotEquals(a, "x");
  }

  @Test
  public void comparatorOrdersByName() {
    ListItem.ListItemComparator c = new ListItem.ListItemComparator();
    // Comparison is by name in char order, so "B" sorts before "a".
    assertTrue(c.compare(item(ListItem.CLASS, "B"), item(ListItem.VARIABLE, "int", "a")) < 0);
    // Equal names compare as 0 whatever the item types.
    assertEquals(0, c.compare(item(ListItem.CLASS, "a"), item(ListItem.VARIABLE, "int", "a")));
    try {
      // A second argument that is not a ListItem gives a ClassCastException.
      c.compare(item(ListItem.CLASS, "a"), "a");
      fail();
    } catch (ClassCastException expected) {
    }
  }
}
