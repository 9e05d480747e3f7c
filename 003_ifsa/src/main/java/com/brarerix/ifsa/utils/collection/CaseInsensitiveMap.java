package com.brarerix.ifsa.utils.collection;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Back a regular map by a case insensitive one. The original case is preserved in {@link #keySet()},
 * {@link #entrySet()} and {@link #toString()}.
 */
public class CaseInsensitiveMap implements Map, Serializable {

  /**
   * Case insensitive map with key in upper case characters
   */
  private Map upperCaseMap;

  /**
   * map containing an entrySet with original case keys
   */
  private Map originalCaseMap;

  public CaseInsensitiveMap() {
    upperCaseMap = new HashMap();
    originalCaseMap = new HashMap();
  }

  /**
   * Entries are copied through put. Keys in m that differ only in case collapse into one entry,
   * and a non-String key throws IllegalArgumentException.
   */
  public CaseInsensitiveMap(Map map) {
    this();
    putAll(map);
  }

  /**
   * Both maps hold one entry per case-insensitive key, so either map gives the size.
   */
  public int size() {
    return upperCaseMap.size();
  }

  /**
   * {@inheritDoc}
   */
  public boolean isEmpty() {
    if (upperCaseMap.isEmpty() && originalCaseMap.isEmpty()) {
      return true;
    }
    return false;
  }

  /**
   * Convenience method to ignore case in keys. {@inheritDoc}
   *
   * @see #get(Object)
   */
  public boolean containsKey(Object key) {
    // A null or non-String key throws IllegalArgumentException instead of returning false.
    return upperCaseMap.containsKey(convertKey(key));
  }

  /**
   * The parameter value <code>value</code> should be equal according to {@link Object#equals(Object)} to a
   * value in the map. {@inheritDoc}
   */
  public boolean containsValue(Object value) {
    return upperCaseMap.containsValue(value);
  }

  /**
   * {@inheritDoc}
   */
  public Object get(Object key) {
    return upperCaseMap.get(convertKey(key));
  }

  /**
   * {@inheritDoc}
   */
  public Object put(Object key, Object value) {
    // Keeps one spelling per key in originalCaseMap. After put("Id",1) and put("ID",2), keySet is
    // {"ID"} and get("id") returns 2, so the last spelling written wins.
    if (containsKey(key)) {
      removeFromOriginalCaseMap((String) key);
    }
    originalCaseMap.put(key, value);
    // can contain previous value
    return upperCaseMap.put(convertKey(key), value);
  }

  /**
   * {@inheritDoc} This method ignores case.
   */
  public Object remove(Object key) {
    // The cast runs first, so a non-String key fails here with ClassCastException before
    // convertKey is reached.
    removeFromOriginalCaseMap((String) key);
    return upperCaseMap.remove(convertKey(key));
  }

  /**
   * A direct removal works when the spelling matches. Otherwise a linear scan finds the stored
   * spelling.
   */
  private void removeFromOriginalCaseMap(String key) {
    if (originalCaseMap.remove(key) == null) {
      // key is in another case then previously put
      String originalKey = findOriginalKey(key);
      if (originalKey != null) {
        originalCaseMap.remove(originalKey);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void putAll(Map m) {
    if (m != null) {
      for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        put(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void clear() {
    originalCaseMap.clear();
    upperCaseMap.clear();
  }

  /**
   * @return a set containing all the keys in their original case
   */
  public Set keySet() {
    // This view and entrySet are backed only by originalCaseMap. Changes made through them do not
    // reach upperCaseMap, so modify the map only through this class's methods.
    return originalCaseMap.keySet();
  }

  /**
   * @return a collection of the values
   */
  public Collection values() {
    return upperCaseMap.values();
  }

  /**
   * @return a set containing all the entries with their keys in original case
   */
  public Set entrySet() {
    return originalCaseMap.entrySet();
  }

  /**
   * @param key a String key to be converted
   * @return a uppercase-version of key
   */
  private String convertKey(Object key) {
    // toUpperCase uses the default locale. Under a Turkish locale, "id" upper-cases to a dotted
    // capital I, which changes which keys match.
    if (key instanceof String) {
      return ((String) key).toUpperCase();
    } else {
      throw new IllegalArgumentException("key should be a String");
    }
  }

  private String findOriginalKey(String key) {
    String originalKey;
    for (Iterator iter = originalCaseMap.keySet().iterator(); iter.hasNext();) {
      originalKey = (String) iter.next();
      if (originalKey.equalsIgnoreCase(key)) {
        return originalKey;
      }
    }
    return null;
  }

  public String toString() {
    return originalCaseMap.toString();
  }
}
