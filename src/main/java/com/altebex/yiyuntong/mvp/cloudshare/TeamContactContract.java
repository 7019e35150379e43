/*
 * Declares an empty view interface and an abstract model that binds an ArrayList of contacts to a
 * CsCreateTeamSuccessModel.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CsCreateTeamSuccessModel;

import java.util.ArrayList;

public interface TeamContactContract {

    interface TeamContactView {

    }

    abstract class TeamContactModel {

        public abstract void bindContacts(CsCreateTeamSuccessModel teamModel, ArrayList<ContactData> grantedContacts);

    }

}
