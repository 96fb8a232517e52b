package com.jalvolio.app.mdm.discovery.dnb;

import java.io.Serializable;

/**
 * Represents a D&B state/province, e.g CA (California).
 *
 */
public class DNBState implements Serializable, Comparable<DNBState> {
   private String _code;
   private String _name;

   /**
    * Constructor of a D&B State, e.g. (California, CA)
    *
    * @param code  the code of the state
    * @param name  the name of the state
    */
   public DNBState(String code, String name) {
      _code = code;
      _name = name;
   }

   public String getCode() {
      return _code;
   }

   public String getName() {
      return _name;
   }

   @Override
   public int compareTo(DNBState that) {
      // A null argument compares as equal rather than throwing.
      if (that == null) {
         return 0;
      }
      // Ordered by display name, not code. toString renders a state as "California (CA)".
      return this.getName().compareTo(that.getName());
   }

   @Override
   public String toString() {
      return _name + " (" + _code + ")";
   }
}
