/*
 * Generic helpers that test collection elements with a caller-supplied predicate, keeping all
 * matches or returning the first.
 */
package com.garvetor.android.mapengine.utils;

import java.util.Collection;
import java.util.LinkedList;

public class ListUtils {

  public interface Filter<T> {
    public boolean isValid(T t);
  }

  /**
   * Matches keep the collection's iteration order, in a new list that is empty when none match.
   */
  public static <T> LinkedList<T> filter(Collection<T> elements, Filter<T> filter) {
    LinkedList<T> elementsFiltered = new LinkedList<T>();
    for (T t : elements) {
      if (filter.isValid(t)) {
        elementsFiltered.add(t);
      }
    }
    return elementsFiltered;
  }
  
  public static <T> T findFirst(Collection<T> elements, Filter<T> filter) {
    for (T t : elements) {
      if (filter.isValid(t)) {
        return t;
      }
    }
    // A null result cannot be told apart from a matched null element.
    return null;
  }
}
