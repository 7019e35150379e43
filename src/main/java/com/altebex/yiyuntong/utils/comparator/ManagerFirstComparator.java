/*
 * Sorts department members so that the department's manager comes first and the vice manager
 * second, with everyone else in LetterComparator's letter order. The DepartmentData given to the
 * constructor supplies both user ids and is read on every comparison.
 */
package com.altebex.yiyuntong.utils.comparator;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.SortLetterModel;

/**
 * 部门负责人排在最前，其次是副负责人，其余按字母排序
 */
public class ManagerFirstComparator extends LetterComparator {

    private DepartmentData department;

    @Override
    public int compare(Object o, Object o1) {
        return this.compareSortLetters((SortLetterModel) o, (SortLetterModel) o1);
    }

    public ManagerFirstComparator(DepartmentData department) {
        this.department = department;
    }

    @Override
    public int compareSortLetters(SortLetterModel o1, SortLetterModel o2) {
        // When o1 is a ContactData, o2 is cast to ContactData as well, so both items must be
        // contacts for these role checks.
        if (o1 instanceof ContactData) {
            ContactData cd1 = (ContactData) o1;
            // A manager against a vice manager is settled first, in either argument order, before
            // the single-role checks below.
            if (cd1.getUserid().equals(department.getManager()) && ((ContactData) o2).getUserid().equals(department.getViceManager())) {
                return -1;
            } else if (cd1.getUserid().equals(department.getViceManager()) && ((ContactData) o2).getUserid().equals(department.getManager())) {
                return 1;

            } else {
                // The manager beats anyone, then the vice manager beats anyone else; e.g. vice
                // manager against an ordinary member returns -1.
                if (cd1.getUserid().equals(department.getManager())) {
                    return -1;
                }
                if (((ContactData) o2).getUserid().equals(department.getManager())) {
                    return 1;
                }
                if (cd1.getUserid().equals(department.getViceManager())) {
                    return -1;
                }
                if (((ContactData) o2).getUserid().equals(department.getViceManager())) {
                    return 1;
                }

            }
        }

        // Reached when neither item holds a role or o1 isn't a ContactData; the items are then
        // compared by sort letters.
        return super.compareSortLetters(o1, o2);
    }
}
