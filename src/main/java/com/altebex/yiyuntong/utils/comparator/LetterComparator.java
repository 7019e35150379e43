/*
 * Orders SortLetterModel items by their sort letters, placing items whose letters are "#" after
 * all others; the untyped compare casts both arguments to SortLetterModel.
 */
package com.altebex.yiyuntong.utils.comparator;

import com.altebex.yiyuntong.model.SortLetterModel;

import java.util.Comparator;

/**
 * 字母排序器
 */
public class LetterComparator implements Comparator {


    @Override
    public int compare(Object o, Object o1) {
        return this.compareSortLetters((SortLetterModel) o, (SortLetterModel) o1);
    }

    public int compareSortLetters(SortLetterModel o1, SortLetterModel o2) {
        // Two "#" items tie, and a single "#" item sorts last; otherwise plain String order
        // applies, e.g. "A" before "B".
        return "#".equals(o2.getSortLetters())&&"#".equals(o1.getSortLetters())?0:"#".equals(o2.getSortLetters())?-1:"#".equals(o1.getSortLetters())?1:o1.getSortLetters().compareTo(o2.getSortLetters());
    }

}
