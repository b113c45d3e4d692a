/*
 * Static helpers that clamp points and numbers into bounds, reject null arguments and test
 * inclusive ranges. Every clamp keeps each axis independently between its lower and upper limit,
 * inclusive at both ends.
 */
package com.garvetor.android.mapengine.utils;

import android.graphics.Rect;

import com.garvetor.android.mapengine.widget.Point;

public class Constraint {

  /**
   * The rect's right and bottom edges count as reachable, so x=120 in a rect from 0 to 100 becomes
   * 100. If left > right, the max applied last makes left win.
   */
  public static void constraintPointToRect(Point pointToConstraint, Rect rect) {
    int pointX = pointToConstraint.x;
    int pointY = pointToConstraint.y;
    pointX = Math.max(rect.left, Math.min(pointX, rect.right));
    pointY = Math.max(rect.top, Math.min(pointY, rect.bottom));
    // The point is written back only when a coordinate actually moved.
    if (pointToConstraint.x != pointX || pointToConstraint.y != pointY) {
      pointToConstraint.set(pointX, pointY);
    }
  }

  /**
   * Unlike the Rect variant, the point is always written back. If min > max on an axis, the min
   * applied last makes max win.
   */
  public static void constraintPointToRange(Point pointToConstraint, Point minPoint,
      Point maxPoint) {
    int pointX = pointToConstraint.x;
    int pointY = pointToConstraint.y;
    pointX = Math.min(Math.max(pointX, minPoint.x), maxPoint.x);
    pointY = Math.min(Math.max(pointY, minPoint.y), maxPoint.y);
    pointToConstraint.set(pointX, pointY);
  }

  /**
   * For example, 15 in 0..10 gives 10 and -3 gives 0.
   */
  public static double constraintNumberToRange(double numberToConstraint, double minNumber,
      double maxNumber) {
    return Math.min(Math.max(numberToConstraint, minNumber), maxNumber);
  }

  public static int constraintNumberToRange(int numberToConstraint, int minNumber, int maxNumber) {
    return Math.min(Math.max(numberToConstraint, minNumber), maxNumber);
  }

  /**
   * Throws IllegalArgumentException, with the argument name in the message, for any null object.
   */
  public static void checkArgumentNotNull(Object object, String argumentName) {
    if (object == null) {
      throw new IllegalArgumentException("You need to set a non null " + argumentName);
    }
  }

  /**
   * Both ends are inclusive. A NaN input fails both comparisons and yields false.
   */
  public static boolean isInRange(double numberToCheck, double rangeStart, double rangeEnd) {
    return numberToCheck >= rangeStart && numberToCheck <= rangeEnd;
  }

  public static boolean isInRange(float numberToCheck, float rangeStart, float rangeEnd) {
    return numberToCheck >= rangeStart && numberToCheck <= rangeEnd;
  }
}
