package edu.belsara.cs.util.codecompletion;

import java.util.Vector;

/*
 * PrefixTree.class
 *
 * A character trie mapping words to data. Each node keeps its children as a
 * linked list of siblings sorted by character.
 */

public class PrefixTree<T>
{
 /*
  * Inner Class PrefixTreeNode
  */

 private class PrefixTreeNode<T>
 {
  public char myChar;
  /**
   * The data field is meaningful only where this flag is set.
   */
  public boolean word;  // true if a word ends at this node
  public PrefixTreeNode<T> child;
  public PrefixTreeNode<T> next;
  public T data;

  public PrefixTreeNode( final char value )
  {
    myChar = value;
    word = false;
    child = null;
    next = null;
  }

 }//end inner class

    /* Data Members */
 private PrefixTreeNode<T> root = new PrefixTreeNode<T>('$');
 private int size = 0;  //number of words added
 /**
  * Sizes the char buffers used to rebuild keys. No stored path is longer than this.
  */
 private int height;  //length of the longest word in the tree

    /* Methods */

 public boolean containsKey( final String word )
 {

     if( word.length() == 0 )//invalid word case
      return false;

  return containsKeyHelper( root, word, 0 );

 }

 /**
  * Siblings are sorted by char, so the scan can stop at the first char greater than the one
  * sought.
  */
 private boolean containsKeyHelper( PrefixTreeNode<T> root, final String word, final int depth )
 {
    //we are at the end of the depth first search
  if( depth == word.length() )
    if( root.word )
         return true;
    else return false;

  final char c = word.charAt( depth );


  PrefixTreeNode<T> next = root.child;

        // iterate through linked list of siblings
  while( next != null )
  {
    if ( next.myChar < c )
    {
     next = next.next;
    }
    else if( next.myChar == c )
          return containsKeyHelper( next, word, depth + 1 ); //recursive case
    else return false;  //c is alphabetically lower than all remaining nodes
  }



  return false;
 }

 public int size()
 {
  return size;
 }

 public boolean add( final String word, final T data )
 {
    //enter check case
  if( word.length() == 0 )//invalid word case
    return false;


  PrefixTreeNode<T> node = addHelper( root, word, 0 );

  if (node != null)
  {
    // Re-adding an existing word replaces its data and still counts toward size.
    node.data = data;
    size++;
    final int n = word.length();
    if(n > height)
      height = n;
    return true;
  }
  else return false;
 }

 /**
  * Returns the node where the word ends and marks it as a word. Once a char has no sibling match,
  * it is inserted in sorted position and the rest of the word becomes a single chain. Example:
  * with "car" stored, adding "cat" inserts 't' after 'r' under "ca".
  */
 private PrefixTreeNode<T> addHelper( PrefixTreeNode<T> root, final String word, final int depth )
 {
    //we are at the end of the depth first search
  if( depth == word.length() )
  {
   root.word = true;
   return root;
  }

  final char c = word.charAt( depth );

  PrefixTreeNode<T> last = null;
  PrefixTreeNode<T> next = root.child;

  // iterate through linked list of siblings
  while( next != null )
  {
    if ( next.myChar < c )
    {
     last = next;
     next = next.next;
    }
    else if( next.myChar == c )
         return addHelper( next, word, depth + 1 ); //recursive case
    else break;  //c is alphabetically lower than all remaining nodes
  }

    // no matches were found, must add node

  PrefixTreeNode<T> node = new PrefixTreeNode<T>(c);
  // A null last means c sorts before every existing child, so it becomes the head of the list.
  if( last == null )
  {
   root.child = node;
   node.next = next;
  }
  else
  {
   last.next = node;
   node.next = next;
  }

  for( int i = depth + 1 ; i < word.length() ; ++i )
  {
   node.child = new PrefixTreeNode<T>( word.charAt( i ) );
   node = node.child;
  }

  node.word = true;
  return node;
 }

 public T get( final String word )
 {
  if( word.length() == 0 )
   return null;
  return getHelper( root, word, 0 );
 }

 private T getHelper( PrefixTreeNode<T> root, final String word, final int depth )
 {
    //we are at the end of the depth first search
  if( depth == word.length() )
    if( root.word )
      return root.data;
    else return null;

  final char c = word.charAt( depth );


  PrefixTreeNode<T> next = root.child;

  while( next != null )
  {
        if ( next.myChar < c )
   next = next.next;
        else if( next.myChar == c )
    return getHelper( next, word, depth + 1 );
        else return null;
  }

  return null;
 }

 public Vector<String> getKeysVector()
 {
   final Vector<String> returnVec = new java.util.Vector<String>();
   final char[] chars = new char[height];
   getKeysVectorHelper(root, returnVec, chars, 0);
   return returnVec;
 }

 /**
  * Depth-first walk in sibling order. Keys come out sorted by char, and each word appears before
  * the longer words that extend it.
  */
 private void getKeysVectorHelper(final PrefixTreeNode root, final Vector<String> returnVec, final char[] ancestors, final int depth)
 {
   for( PrefixTreeNode n = root.child ; n != null ; n = n.next)
   {
     // Overwriting this slot is enough, because only the first depth+1 chars are read.
     ancestors[depth] = n.myChar;
     if(n.word)
       returnVec.add(new String(ancestors,0,depth+1));

     getKeysVectorHelper(n,returnVec,ancestors,depth+1);
   }
 }

 /**
  * An empty prefix returns every key. A prefix with no matching path returns null, not an empty
  * vector.
  */
 public Vector<String> suggest(final String prefix)
 {
   return suggestHelper(root,prefix,0);
 }

 private Vector<String> suggestHelper(final PrefixTreeNode root, final String word, final int depth)
 {
   if(depth == word.length())
   {
     final Vector<String> returnVec = new java.util.Vector<String>();
     // Only a prefix found in the tree reaches here, so it fits in height chars.
     final char[] ancestors = new char[height];
     for(int i = 0 ; i < depth ; ++i)
       ancestors[i] = word.charAt(i);
     getKeysVectorHelper(root,returnVec,ancestors,depth);
     return returnVec;
   }

  final char c = word.charAt( depth );
  PrefixTreeNode next = root.child;

  // iterate through linked list of siblings
  while( next != null )
  {
    if ( next.myChar < c )
      next = next.next;
    else if( next.myChar == c )
         return suggestHelper( next, word, depth + 1 ); //recursive case
    else break;  //c is alphabetically lower than all remaining nodes
  }
  return null;
 }
}
