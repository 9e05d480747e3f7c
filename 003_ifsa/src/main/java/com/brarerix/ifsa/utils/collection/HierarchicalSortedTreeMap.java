/*
 * Stores string values under separator-delimited keys as nested TreeMaps, one level per key
 * segment, each holding Entry nodes with a value and a child map. put and getEntry split a key at
 * its first separator and recurse into the child map, with put creating missing levels. keySet
 * flattens the tree back into full leaf paths, which getMaxKeyLength and printMap use to lay out
 * an aligned listing. A tree returned by getSubTree shares its map with this one.
 */
package com.brarerix.ifsa.utils.collection;

import com.brarerix.ifsa.utils.StringUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class HierarchicalSortedTreeMap {

  private SortedMap root;

  private String seperator;

  class Entry {

    /**
     * Null for levels created only as parents of a longer key.
     */
    String value;

    SortedMap subtree;

    public Entry() {
      subtree = new TreeMap();
    }

    public Entry(String value, SortedMap subtree) {
      this.value = value;
      this.subtree = subtree;
    }

    public Entry(SortedMap subtree) {
      this.subtree = subtree;
    }

    public Entry(String value) {
      this.value = value;
      subtree = new TreeMap();
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public SortedMap getSubtree() {
      return subtree;
    }

    public void setSubtree(SortedMap subtree) {
      this.subtree = subtree;
    }

    public String toString() {
      return "Entry{value='" + value + "'" + ", subtree=" + subtree + "}";
    }
  }

  public HierarchicalSortedTreeMap() {
    root = new TreeMap();
    seperator = ".";
  }

  private HierarchicalSortedTreeMap(SortedMap subtree) {
    this.root = subtree;
    seperator = ".";
  }

  public HierarchicalSortedTreeMap(String seperator) {
    root = new TreeMap();
    this.seperator = seperator;
  }

  private HierarchicalSortedTreeMap(String seperator, SortedMap subtree) {
    this.root = subtree;
    this.seperator = seperator;
  }

  public void put(String key, String value) {
    put(root, key, value);
  }

  public String get(String key) {
    return get(root, key);
  }

  public HierarchicalSortedTreeMap getSubTree(String partialKey) {
    Entry entry = getEntry(root, partialKey);
    if (entry != null) {
      // The new tree wraps the same subtree map, so puts through it change this tree as well.
      return new HierarchicalSortedTreeMap(seperator, entry.getSubtree());
    }
    return null;
  }

  public Set keySet() {
    return getSubTreeKeySet(root);
  }

  /**
   * Only entries without children become keys, so a value stored on a key that also has children
   * is not listed; puts of a.b, a.c and d give the sorted set a.b, a.c, d.
   */
  private Set getSubTreeKeySet(SortedMap subTree) {
    Set result = new TreeSet();
    Set keys = subTree.keySet();
    Iterator iterator = keys.iterator();
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      Entry entry = (Entry) subTree.get(key);
      if (entry.getSubtree().size() == 0) {
        result.add(key);
      } else {
        result.addAll(addSubKeys(key, getSubTreeKeySet(entry.getSubtree())));
      }
    }
    return result;
  }

  private Set addSubKeys(String key, Set subTreeKeySet) {
    Set result = new TreeSet();
    Iterator iterator = subTreeKeySet.iterator();
    while (iterator.hasNext()) {
      String subKey = (String) iterator.next();
      result.add(key + seperator + subKey);
    }
    return result;
  }

  private void put(SortedMap parent, String key, String value) {
    int index = key.indexOf(seperator);
    if (index == -1) {
      // Replaces any Entry already at this segment, dropping its subtree along with its value.
      parent.put(key, new Entry(value));
    } else {
      String parentKey = key.substring(0, index);
      // Only the first separator splits, so a.b.c becomes a and b.c and the remainder recurses; a
      // multi-character separator is skipped by its full length.
      String subKey = key.substring(index + seperator.length());
      Entry entry = (Entry) parent.get(parentKey);
      // Intermediate levels get an Entry with a null value and an empty child map.
      if (entry == null) {
        entry = new Entry();
        parent.put(parentKey, entry);
      }
      SortedMap subTree = entry.getSubtree();
      put(subTree, subKey, value);
    }
  }

  private String get(SortedMap parent, String key) {
    Entry entry = getEntry(parent, key);
    if (entry != null) {
      return entry.getValue();
    }
    return null;
  }

  private Entry getEntry(SortedMap parent, String key) {
    int index = key.indexOf(seperator);
    if (index == -1) {
      return (Entry) parent.get(key);
    }
    String parentKey = key.substring(0, index);
    String subKey = key.substring(index + seperator.length());
    Entry entry = (Entry) parent.get(parentKey);
    // A missing segment anywhere on the path ends the lookup with null.
    if (entry == null) {
      return null;
    }
    return getEntry(entry.getSubtree(), subKey);
  }

  public int getMaxKeyLength() {
    int maxkeyLength = 0;
    Set keySet = keySet();
    Iterator iterator = keySet.iterator();
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      maxkeyLength = Math.max(maxkeyLength, key.length());
    }
    return maxkeyLength;
  }

  public String toString() {
    return "HierarchicalSortedTreeMap{root=" + root + "}";
  }

  public void printMap(StringBuffer info) {
    printMap(info, "");
  }

  public void printMap(StringBuffer info, String prefix) {
    int maxKeyLength = getMaxKeyLength();
    // Widens by the prefix and one character for its separator: prefix cfg and longest key a.b
    // give 3 + 3 + 1 = 7.
    maxKeyLength += prefix.length() + (prefix.length() > 0 ? 1 : 0);
    printMap(info, prefix, maxKeyLength);
  }

  public void printMap(StringBuffer info, String prefix, int maxKeyLength) {
    Set keySet = keySet();
    Iterator iter = keySet.iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      String value = get(key);
      // The width passed is the computed maximum plus 5, and the value follows after a colon, one
      // line per leaf key.
      info.append(StringUtil.rightFill(prefix + (prefix.length() > 0 ? seperator : "")
          + key, maxKeyLength + 5));
      info.append(": " + value + "\n");
    }
  }
}
