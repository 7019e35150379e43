/*
 * Any model that implements it supplies its sort letters through this one method.
 */
package com.altebex.yiyuntong.model;

public interface SortLetterModel {

    String getSortLetters();
}
