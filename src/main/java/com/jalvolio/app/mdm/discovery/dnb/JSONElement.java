/*
 * Converts a parsed org.json object into a map-backed tree. Nested objects become JSONElement
 * children, arrays become lists, and scalars are normalized by toValue into null, Boolean, Integer
 * or a trimmed String. Typed getters read values back by casting, while set, setArray and add let
 * callers build or extend a tree by hand. toString walks the map recursively to print indented
 * JSON-like text, in HashMap iteration order rather than input order.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapper for the JSONObject that contains helper methods and supports
 * setting additional fields.
 */
public class JSONElement {
   /**
    * Keys may map to null, both for JSON nulls and for blank strings, so get cannot tell a null
    * value from a missing key.
    */
   private Map<String,Object> _values = new HashMap<String,Object>();
   

   public JSONElement() {
   }

   public JSONElement(String json) throws ParseException {
      this(new JSONObject(json));
   }

   public JSONElement(JSONObject object) {
      Iterator keys = object.keys();
      while (keys.hasNext()) {
         String key = (String)keys.next();
         // JSON null is stored as a Java null under its key.
         if (object.isNull(key)) {
            _values.put(key, null);
            continue;
         }

         Object value = object.get(key);
         if (value instanceof JSONArray) {
            JSONArray array = (JSONArray)value;
            int length = array.length();
            List<Object> elements = new ArrayList<Object>();
            for (int i=0; i<length; i++) {
               // Null array entries are dropped, so [1, null, 2] becomes the list [1, 2].
               if (!array.isNull(i)) {
                  Object element = array.get(i);
                  // Arrays directly inside arrays are rejected with UnsupportedOperationException.
                  if (element instanceof JSONArray) {
                     throw new UnsupportedOperationException();
                  }
                  else if (element instanceof JSONObject) {
                     elements.add(new JSONElement((JSONObject)element));
                  }
                  else {
                     // Scalars in arrays also pass through toValue; a blank string is not caught
                     // by isNull, so [""] becomes a list holding one null.
                     elements.add(toValue(element));
                  }
               }
            }
            _values.put(key, elements);
            continue;
         }

         if (value instanceof JSONObject) {
            _values.put(key, new JSONElement((JSONObject)value));
            continue;
         }

         // For example, the string " 42 " becomes Integer 42 and "TRUE" becomes Boolean true.
         _values.put(key, toValue(object.get(key)));
      }
   }

   public Set<String> getKeys() {
      return _values.keySet();
   }

   private static String getIndent(int level) {
      StringBuffer indent = new StringBuffer();
      for (int i=0; i<level; i++) {
         indent.append("  ");
      }
      return indent.toString();
   }

   public void set(String name, Object value) {
      _values.put(name, value);
   }

   /**
    * Wraps a single value in a one-element list so it is stored and printed as an array.
    */
   public void setArray(String name, String value) {
      List<String> array = new ArrayList<String>();
      array.add(value);
      set(name, array);
   }

   public void setArray(String name, int value) {
      List<Integer> array = new ArrayList<Integer>();
      array.add(value);
      set(name, array);
   }

   public Object get(String name) {
      return _values.get(name);
   }

   public String getString(String name) {
      Object value = get(name);
      if (value == null) {
         return null;
      }

      if (value instanceof String) {
         return (String)value;
      }
      return value.toString();
   }

   /**
    * These getters cast directly: a missing key gives null, but a value of another type, such as
    * the string "abc" read with getInt, throws ClassCastException.
    */
   public Integer getInt(String name) {
      return (Integer)get(name);
   }

   public Boolean getBoolean(String name) {
      return (Boolean)get(name);
   }

   /**
    * The cast is unchecked, so the list's element types are not verified here.
    */
   public List<Object> getList(String name) {
      return (List<Object>)get(name);
   }

   public JSONElement getElement(String name) {
      return (JSONElement)get(name);
   }

   public List<JSONElement> getElements(String name) {
      return (List<JSONElement>)get(name);
   }

   /**
    * Replaces any existing value under the name and returns the new empty child for the caller to
    * fill in.
    */
   public JSONElement add(String name) {
      JSONElement e = new JSONElement();
      _values.put(name, e);
      return e;
   }

   // Converts a raw JSON value: blank becomes null, booleans and integers are parsed,
   // anything else is kept as a trimmed string.
   private static Object toValue(Object o) {
      if (o == null) {
         return null;
      }

      String s = null;
      if (o instanceof String) {
         s = (String)o;
      }
      else {
         s = o.toString();
      }

      s = s.trim();
      if (s.length() == 0) {
         return null;
      }

      if (s.equalsIgnoreCase("true")) {
         return true;
      }
      if (s.equalsIgnoreCase("false")) {
         return false;
      }

      // Values that are not plain ints stay strings, for example "3.5" or "9999999999"; digit
      // strings lose leading zeros, so "061154175" becomes 61154175.
      try {
         return Integer.parseInt(s);
      }
      catch (Throwable e) {
      }

      return s;
   }

   @Override
   public String toString() {
      return toString(0);
   }

   @SuppressWarnings("unchecked")
   String toString(int level) {
      // Each nesting level adds two spaces through getIndent.
      StringBuffer sb = new StringBuffer();
      sb.append("{\n");
      int counter = 0;
      for (String key: _values.keySet()) {
         if (counter > 0) {
            sb.append(",\n");
         }

         sb.append(getIndent(level + 1) + "\"");
         sb.append(key);
         sb.append("\": ");

         Object value = _values.get(key);
         if (value == null) {
            sb.append("null");
         }
         else if (value instanceof Collection) {
            // An empty collection prints as "[ ]" on the same line.
            if (!((Collection)value).isEmpty()) {
               sb.append("[\n");

               int counter2 = 0;
               for (Object element: (Collection)value) {
                  if (counter2 > 0) {
                     sb.append(",\n");
                  }
                  sb.append(getIndent(level + 1));
                  if (element instanceof JSONElement) {
                     sb.append(((JSONElement)element).toString(level + 1));
                  }
                  else if (element instanceof String) {
                     sb.append(JSONObject.quote((String)element));
                  }
                  else {
                     sb.append(element);
                  }
                  counter2++;
               }
               sb.append("\n" + getIndent(level + 1) + "]");
            }
            else {
               sb.append("[ ]");
            }
         }
         else if (value instanceof JSONElement) {
            // An object value is printed at level + 2, while objects inside lists use level + 1.
            sb.append(((JSONElement)value).toString(level + 2));
         }
         else if (value instanceof String) {
            // Strings are quoted and escaped by JSONObject.quote; numbers and booleans are
            // appended through their toString.
            sb.append(JSONObject.quote((String)value));
         }
         else {
            sb.append(value);
         }
         counter++;
      }
      sb.append("\n" + getIndent(level) + "}");
      return sb.toString();
   }
}
