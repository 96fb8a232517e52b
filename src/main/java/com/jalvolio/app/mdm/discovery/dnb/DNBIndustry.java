/*
 * Builds a tree of industries from a JSON element. Each constructor reads the code and name, then
 * recursively builds children from the "dnbicInfo" list inside "childIndustries", passing itself
 * as their parent, and sorts them. Full names are built lazily by walking up the parent chain and
 * joining names with " > ", and ordering compares those full names.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a D&B Dun & Brandstreet industry.
 *
 */
public class DNBIndustry implements Comparable<DNBIndustry> {
   private DNBIndustry _parent;
   private int _code;
   private String _name;
   private String _fullName;
   private List<DNBIndustry> _children;

   /**
    * Constructor for a root industry.
    *
    * @param rootIndustry  the JSON element for the root industry
    */
   public DNBIndustry(JSONElement rootIndustry) {
      this(null, rootIndustry);
   }

   /**
    * Constructor for a child industry.
    *
    * @param parent         the parent industry
    * @param childIndustry  the JSON element for the child industry
    */
   public DNBIndustry(DNBIndustry parent, JSONElement childIndustry) {
      _parent = parent;
      // getInt returns an Integer, so a missing or null "code" unboxes into this int field and
      // throws NullPointerException.
      _code = childIndustry.getInt("code");
      _name = childIndustry.getString("name");

      JSONElement childIndustries = childIndustry.getElement("childIndustries");
      if (childIndustries != null) {
         List<Object> dnbicInfo = childIndustries.getList("dnbicInfo");
         if (dnbicInfo != null) {
            for (Object child: dnbicInfo) {
               // The list is created only when a child is found, so with no "childIndustries", no
               // "dnbicInfo" or an empty list, getChildren returns null rather than an empty list.
               if (_children == null) {
                  _children = new ArrayList<DNBIndustry>();
               }
               _children.add(new DNBIndustry(this, (JSONElement)child));
            }
         }
      }

      if (_children != null) {
         // Sorting calls getFullName on each child, which works because every child already points
         // at this parent; for example, under "Services" the child "Banking" sorts as "Services >
         // Banking" before "Services > Retail".
         Collections.sort(_children);
      }
   }

   public int getCode() {
      return _code;
   }

   public String getName() {
      return _name;
   }

   public List<DNBIndustry> getChildren() {
      return _children;
   }

   public String getFullName() {
      // A root returns its own name uncached; a child caches the joined path on first use, so "A"
      // > "B" > "C" yields "A > B > C".
      if (_parent == null) {
         return _name;
      }

      if (_fullName == null) {
         _fullName = _parent.getFullName() + " > " + _name;
      }
      return _fullName;
   }

   @Override
   public int compareTo(DNBIndustry that) {
      // A null argument compares as equal instead of throwing.
      if (that != null) {
         return this.getFullName().compareTo(that.getFullName());
      }
      return 0;
   }

   @Override
   public String toString() {
      return getName();
   }
}
