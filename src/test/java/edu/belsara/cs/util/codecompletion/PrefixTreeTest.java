/*
 * JUnit tests of PrefixTree. They cover adding words with values, lookups that match whole words
 * only, rejection of the empty word, the order of keys and suggestions, and null suggestions for
 * unknown prefixes.
 */
package edu.belsara.cs.util.codecompletion;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PrefixTreeTest {

  private static PrefixTree<Integer> tree(String... words) {
    PrefixTree<Integer> t = new PrefixTree<Integer>();
    for (int i = 0; i < words.length; i++) {
      // Each word's value is its index among the arguments, and add must return true for each
      // word.
      assertTrue(t.add(words[i], i));
    }
    return t;
  }

  @Test
  public void addsFindsAndSuggestsWords() {
    PrefixTree<Integer> t = tree("cat", "car", "dog");
    assertEquals(3, t.size());
    assertTrue(t.containsKey("car"));
    assertEquals(Integer.valueOf(0), t.get("cat"));
    // Suggestions are the words starting with the prefix, in sorted order.
    assertEquals(Arrays.asList("car", "cat"), t.suggest("ca"));
  }

  @Test
  public void prefixesOfWordsAreNotWords() {
    PrefixTree<Integer> t = tree("cart");
    assertFalse(t.containsKey("car"));
    assertNull(t.get("car"));
    assertFalse(t.containsKey("carts"));
    assertFalse(t.containsKey("b"));
    assertNull(t.get("d"));
  }

  @Test
  public void emptyWordIsRejected() {
    PrefixTree<Integer> t = tree("a");
    assertFalse(t.add("", 5));
    assertEquals(1, t.size());
    assertFalse(t.containsKey(""));
    assertNull(t.get(""));
  }

  @Test
  public void keysComeInCharOrderWithWordsBeforeExtensions() {
    PrefixTree<Integer> t = tree("b", "abc", "ab", "a", "B");
    // Keys come in char order, so B (66) precedes a (97), and a word comes before its extensions.
    assertEquals(Arrays.asList("B", "a", "ab", "abc", "b"), t.getKeysVector());
    assertEquals(t.getKeysVector(), t.suggest(""));
  }

  @Test
  public void suggestOfAnUnknownPrefixIsNull() {
    PrefixTree<Integer> t = tree("cat");
    assertNull(t.suggest("x"));
    assertNull(t.suggest("cb"));
    // A prefix longer than every word gives null, not an empty list.
    assertNull(t.suggest("catalog"));
  }
}
