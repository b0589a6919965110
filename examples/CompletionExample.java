/*
 * Fills a PrefixTree with ListItems built from varargs strings, keyed by each item's name in lower
 * case. It then asks the tree to suggest keys for a prefix and prints the name and skeleton of
 * each item it returns.
 */
import java.util.ArrayList;
import java.util.Arrays;

import edu.belsara.cs.util.codecompletion.ListItem;
import edu.belsara.cs.util.codecompletion.PrefixTree;

/** Adds a class, a variable and a method to a PrefixTree and prints what "Co" suggests. */
public class CompletionExample {
  public static void main(String[] args) {
    PrefixTree<ListItem> tree = new PrefixTree<ListItem>();
    add(tree, ListItem.CLASS, "Counter");
    add(tree, ListItem.VARIABLE, "int", "count");
    add(tree, ListItem.METHOD, "void", "compute", "int n", ")");
    add(tree, ListItem.VARIABLE, "String", "name");
    for (String key : tree.suggest("co")) {
      ListItem item = tree.get(key);
      System.out.println(item.getName() + " -> " + item.getSkeleton());
    }
  }

  static void add(PrefixTree<ListItem> tree, int type, String... data) {
    ListItem item = new ListItem(type, new ArrayList<String>(Arrays.asList(data)));
    // Keys are stored in lower case, so main queries with the lowercase "co" and looks up each
    // returned key unchanged.
    tree.add(item.getName().toLowerCase(), item);
  }
}
