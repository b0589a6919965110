/*
 * Stores one completion entry as an int type code plus a string list whose layout depends on that
 * code. Name and skeleton are read from fixed indices of that list, and ListItemComparator orders
 * entries by name.
 */
package edu.belsara.cs.util.codecompletion;

import java.util.ArrayList;
import java.util.Comparator;

public class ListItem
{
  /**
   * Any code above 10 counts as a template, so 11 to 13 qualify and 0 to 3 do not.
   */
  public static boolean isTemplate(final int myType)
  {
    if(myType > 10) return true;
    return false;
  }

  public int ItemType;

  //static item types
  public static int STRUCT = 0;
  public static int CLASS = 1;

  //class member types
  public static int VARIABLE = 2;
  public static int METHOD = 3;

  //template types
  public static int TEMPLATE_ACTOR = 11;
  public static int TEMPLATE_FORASYNC = 12;
  public static int TEMPLATE_GETCHUNK = 13;

  public ArrayList<String> Data;

  public ListItem(final int ItemTypeIn, final ArrayList<String> DataIn)
  {
    ItemType = ItemTypeIn;
    Data = DataIn;
  }

  public String getName()
  {
    if(ItemType == CLASS)
      return Data.get(0);
    // Every type except CLASS keeps its name at index 1, so Data needs at least two entries there.
    return Data.get(1);
  }

  public ArrayList<String> getSkeleton()
  {//returns the completion skeleton as a new list
    ArrayList<String> returnVal = new ArrayList<String>();
    if(ItemType == METHOD)
    {
      // Example: Data of size 4 gives "name(" followed by entries 2 and 3 unchanged.
      returnVal.add(Data.get(1) + "(");
      for(int i = 2 ; i < Data.size() ; ++i)
        returnVal.add(Data.get(i));
      return returnVal;
    }
    if(ItemType == VARIABLE)
    {
      returnVal.add(Data.get(1));
      return returnVal;
    }
    if(isTemplate(ItemType)) {
    	try{
    		// A template with fewer than three entries throws here, which is swallowed, so an
    		// empty list is returned.
    		returnVal.add(Data.get(2));
    	} catch(Exception ignored) {
    	}
    	return returnVal;
    }

    //if any other type goes here, add case above this comment
    if(ItemType == CLASS)
    {
      returnVal.add(Data.get(0));
      return returnVal;
    }
    // STRUCT and any unlisted code end up here.
    throw new RuntimeException("unexpected types");
  }

  public ArrayList<String> getFullData()
  {
    return Data;
  }

  public ArrayList<String> getDescription()
  {
    if(ItemType == VARIABLE)
      return Data;
    if(ItemType == METHOD)
      throw new RuntimeException("not supported");
    throw new RuntimeException("unexpected types");
  }

  @Override
  public int hashCode()
  {
   // Only Data is hashed, which stays consistent with equals since equal items have equal Data.
   return Data.hashCode();
  }

  @Override
  public boolean equals(final Object obj)
  {
    if(obj == null) return false;
    if(obj == this) return true;
    if(obj.getClass() != getClass()) return false;
    final ListItem item = (ListItem)obj;
    return item.ItemType == ItemType && item.Data.equals(Data);

  }

  //Comparator class for comparing two ListItems
  static class ListItemComparator implements Comparator {
	  public int compare( Object o1, Object o2 ) {
		  if( o1 instanceof ListItem && o2 instanceof ListItem ) {
			  ListItem e1 = (ListItem)o1;
			  ListItem e2 = (ListItem)o2;
			  // Items of different types with the same name compare as 0.
			  return e1.getName().compareTo( e2.getName() );
		  }
		  throw new ClassCastException();
		  }
	  }
}
